package app.garnerio.chess960.core

/** A clock setting: starting time and the increment per move, in seconds. */
data class TimeControl(val initialSeconds: Int, val incrementSeconds: Int)
