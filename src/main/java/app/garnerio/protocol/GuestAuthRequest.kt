package app.garnerio.protocol

import kotlinx.serialization.Serializable

/** Body of the guest sign-in; it carries no fields, so it goes out as `{}`. */
@Serializable
class GuestAuthRequest
