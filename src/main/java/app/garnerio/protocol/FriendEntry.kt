package app.garnerio.protocol

import kotlinx.serialization.Serializable

/**
 * A friend or a pending request. status is "pending_incoming", "pending_outgoing" or "accepted";
 * requestId names a pending request (accept/remove); an accepted friend has none and is removed
 * by userId.
 */
@Serializable
data class FriendEntry(
    val requestId: String?,
    val userId: String,
    val nick: String,
    val status: String,
    val online: Boolean = false,
)
