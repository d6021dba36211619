/*
 * Serializable payload carrying only the game identifier for a friend invite.
 */
package app.garnerio.protocol

import kotlinx.serialization.Serializable

@Serializable
data class FriendInviteRequest(
    val gameId: String,
)
