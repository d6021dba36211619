package app.garnerio.protocol

import kotlinx.serialization.Serializable

/** Error body of a failed HTTP call. */
@Serializable
data class ApiError(
    val code: String,
    val message: String,
)
