/*
 * Serializable game summary in which blackSp may be omitted and defaults to null, while the
 * nullable result and endReason still have to be present when decoding.
 */
package app.garnerio.protocol

import kotlinx.serialization.Serializable

@Serializable
data class GameInfoResponse(
    val gameId: String,
    val spNumber: Int,
    val blackSp: Int? = null,
    val timeControl: String,
    val movesUci: String,
    val result: String?,
    val endReason: String?,
    val rated: Boolean,
)
