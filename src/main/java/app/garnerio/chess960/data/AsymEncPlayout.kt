package app.garnerio.chess960.data

import kotlinx.serialization.Serializable

/** Per-move (SAN, cp) replay plus summary stats. */
@Serializable
data class AsymEncPlayout(
    val nodesPerPly: Long = 0,
    val plies: List<AsymEncPly> = emptyList(),
    val maxAbsCp: Int = 0,
    val meanAbsCp: Double = 0.0,
    val finalCp: Int? = null,
    val peakMove: Int? = null,
)
