package app.garnerio.protocol

import kotlinx.serialization.Serializable

/** Results of the player's finished games and how many start positions they played. */
@Serializable
data class ProfileStats(
    val wins: Int,
    val draws: Int,
    val losses: Int,
    val spPlayed: Int,
)
