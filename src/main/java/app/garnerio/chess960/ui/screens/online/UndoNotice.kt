package app.garnerio.chess960.ui.screens.online

/** "Takeback granted" banner data. */
data class UndoNotice(val byMe: Boolean, val at: Long)
