/*
 * Serializable record of a game's id, numbers, time control, color and optional counts.
 */
package app.garnerio.protocol

import kotlinx.serialization.Serializable

/**
 * On decoding, absent blackSp becomes null and absent undoTokens becomes zero.
 */
@Serializable
data class GameResponse(
    val gameId: String,
    val spNumber: Int,
    val timeControl: String,
    val yourColor: String,
    val blackSp: Int? = null,
    val undoTokens: Int = 0
)
