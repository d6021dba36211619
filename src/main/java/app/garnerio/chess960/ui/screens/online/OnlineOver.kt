package app.garnerio.chess960.ui.screens.online

/** The end of an online game: the server's result and reason, and my rating change when rated. */
data class OnlineOver(
    val result: String,
    val reason: String,
    val myDelta: Int?,
    val myNewRating: Int?,
)
