package app.garnerio.chess960.data.online

/** Sesja użytkownika (token + profil). */
data class OnlineSession(
    val token: String,
    val userId: String,
    val nick: String,
)
