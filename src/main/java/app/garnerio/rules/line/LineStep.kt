package app.garnerio.rules.line

/**
 * main throws when moves is empty, so every step needs at least one move.
 */
data class LineStep(val depth: Int, val nodes: Long, val moves: List<LineMove>) {
    /** The move to find — the first move. Also what REPLAY forces the user to play. */
    val main: LineMove get() = moves.first()

    /** Lookup by uci; null when no move has that uci. */
    fun move(uci: String): LineMove? = moves.firstOrNull { it.uci == uci }
}
