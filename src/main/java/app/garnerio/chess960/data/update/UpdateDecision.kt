package app.garnerio.chess960.data.update

/** What the app should do about a given update manifest. */
data class UpdateDecision(val updateAvailable: Boolean, val mandatory: Boolean)
