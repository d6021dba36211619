package app.garnerio.protocol

import kotlinx.serialization.Serializable

/** visibility is "public" or "unlisted". */
@Serializable
data class GameVisibilityRequest(
    val visibility: String,
    val anonymized: Boolean,
)
