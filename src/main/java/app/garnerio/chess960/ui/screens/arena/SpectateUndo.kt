package app.garnerio.chess960.ui.screens.arena

import app.garnerio.rules.Color

/** Most recent Takeback: which side made it and when. */
data class SpectateUndo(val by: Color, val at: Long)
