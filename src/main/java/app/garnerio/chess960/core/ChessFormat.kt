package app.garnerio.chess960.core

/** Display formats for chess numbers. */
object ChessFormat {
    /** A clock reading as "m:ss", e.g. 1:05. */
    fun clock(minutes: Int, seconds: Int): String = "%d:%02d".format(minutes, seconds)
}
