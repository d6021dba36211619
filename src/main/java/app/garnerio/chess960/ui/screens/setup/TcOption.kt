package app.garnerio.chess960.ui.screens.setup

/** A clock preset: start time and increment in seconds, with its chip [label]. */
data class TcOption(val initialSec: Int, val incrementSec: Int, val label: String)
