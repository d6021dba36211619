package app.garnerio.protocol

import kotlinx.serialization.Serializable

/** A session issued by the server: guest sign-in or app-code exchange. */
@Serializable
data class AuthResponse(
    val token: String,
    val userId: String,
    val nick: String,
)
