package app.garnerio.rules.line

/**
 * One engine candidate for a position: a move with its centipawn score [cp], an optional mate
 * distance [mate], and its principal variation [pv] in UCI (head == [uci]).
 */
data class LineMove(
    val uci: String,
    val cp: Int,
    val mate: Int? = null,
    /** Engine continuation starting with [uci]; includes the played move itself. */
    val pv: List<String> = listOf(uci),
)
