package app.garnerio.chess960.data

import kotlinx.serialization.Serializable

// Per-stage analysis of a pair: search nodes, eval in centipawns and depth.
@Serializable
data class AsymEncStage(
    val stage: Int,
    val nodes: Long = 0,
    val cp: Int = 0,
    val depth: Int = 0,
)
