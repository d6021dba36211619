package app.garnerio.protocol

import kotlinx.serialization.Serializable

/** Device push-token registration; `platform` defaults to `"android"`. */
@Serializable
data class PushTokenRequest(
    val token: String,
    val platform: String = "android",
)
