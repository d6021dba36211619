package app.garnerio.protocol

import kotlinx.serialization.Serializable

/** The signed-in player's profile; ratings are keyed by pool ("blitz", "rapid"). */
@Serializable
data class ProfileResponse(
    val nick: String?,
    val ratings: Map<String, Int> = emptyMap(),
    val isGuest: Boolean,
)
