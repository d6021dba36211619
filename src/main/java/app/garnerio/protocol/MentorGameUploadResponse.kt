package app.garnerio.protocol

import kotlinx.serialization.Serializable

/** The id the server gave an uploaded mentor game. */
@Serializable
data class MentorGameUploadResponse(
    val gameId: String,
)
