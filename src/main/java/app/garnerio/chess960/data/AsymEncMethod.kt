package app.garnerio.chess960.data

import kotlinx.serialization.Serializable

/** One pick-rule method's self-play settings: MultiPV, playout and game node budgets. */
@Serializable data class AsymEncMethod(
    val multipvNodes: Long = 0,
    val playoutMoves: Int = 0,
    val playoutNodesPerPly: Long = 0,
    val gamesPerPair: Int = 0,
    val gameNodesPerMove: Long = 0,
)
