/*
 * A kotlinx-serializable record holding white and black side data, stages, shallow bounds and
 * optional result blocks.
 */
package app.garnerio.chess960.data

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be missing from input, but decoding requires w, b, white and black.
 */
@Serializable
data class AsymEncPair(
    val w: Int,
    val b: Int,
    val since: String = "",
    val fen: String = "",
    val white: AsymEncSide,
    val black: AsymEncSide,
    val stages: List<AsymEncStage> = emptyList(),
    val shallowMaxAbsCp: Int = 0,
    val shallowMinCp: Int = 0,
    val shallowMaxCp: Int = 0,
    val multipv: AsymEncMultipv? = null,
    val playout: AsymEncPlayout? = null,
    val selfplay: AsymEncSelfplay? = null,
    val deep: AsymEncDeep? = null,
)
