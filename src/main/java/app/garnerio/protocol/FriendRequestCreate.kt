package app.garnerio.protocol

import kotlinx.serialization.Serializable

/** Friend request to the player with this nick. */
@Serializable
data class FriendRequestCreate(
    val nick: String,
)
