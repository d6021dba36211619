/*
 * Tallies white wins, draws and black wins over a batch of games, with optional per-game averages.
 */
package app.garnerio.chess960.data

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding accepts input that omits any field.
 */
@Serializable
data class AsymEncSelfplay(
    val games: Int = 0,
    val nodesPerMove: Long? = null,
    val whiteWins: Int = 0,
    val draws: Int = 0,
    val blackWins: Int = 0,
    val whiteScorePct: Double? = null,
    val avgMoves: Double? = null,
)
