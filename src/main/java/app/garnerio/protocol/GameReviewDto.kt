/*
 * A kotlinx-serializable game review record with a start FEN, per-move reviews and an optional
 * engine name, tagged with a schema version.
 */
package app.garnerio.protocol

import kotlinx.serialization.Serializable

@Serializable
data class GameReviewDto(
    val version: Int = SCHEMA_VERSION,
    val gameId: String,
    val startFen: String,
    val sp: Int,
    val keyMomentPly: Int?,
    val elapsedMs: Long,
    val moves: List<MoveReviewDto>,
    val engine: String? = null,
) {
    companion object {
        /**
         * Default for version, so records built without one carry this number.
         */
        const val SCHEMA_VERSION = 1
    }
}
