package app.garnerio.chess960.data

import kotlinx.serialization.Serializable

/** Stockfish MultiPV at game start: a node count plus its lines. */
@Serializable data class AsymEncMultipv(
    val nodes: Long = 0,
    val lines: List<AsymEncLine> = emptyList(),
    /** How many first moves matched MultiPV #1. */
    val equalFirstMoves: Int = 0,
)
