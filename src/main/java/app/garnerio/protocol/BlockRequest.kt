package app.garnerio.protocol

import kotlinx.serialization.Serializable

/** Block the player with this nick. */
@Serializable
data class BlockRequest(
    val nick: String,
)
