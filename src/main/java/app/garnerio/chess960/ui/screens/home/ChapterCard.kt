package app.garnerio.chess960.ui.screens.home

/** The chapter featured on the home screen. */
data class ChapterCard(val id: String, val title: String, val subtitle: String)
