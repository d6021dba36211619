package app.garnerio.protocol

import kotlinx.serialization.Serializable

/** Profile change; a null field leaves that setting as it is. */
@Serializable
data class UpdateProfileRequest(
    val ratingUnlocked: Boolean? = null,
    val hideSpectators: Boolean? = null,
)
