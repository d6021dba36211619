/*
 * Exports a game by walking its previous-chain back to the root, writing tags in a fixed order and
 * movetext as SAN computed from the position before each move. Tokens are wrapped greedily at 80
 * columns, and the result closes the movetext.
 */
package app.garnerio.rules

/** PGN export of a game held as a [GameState.previous] chain. */
object Pgn {
    private val ROSTER = listOf("Event", "Site", "Date", "Round", "White", "Black", "Result")
    private val OWN = setOf("Variant", "SetUp", "FEN")
    private const val LINE_WIDTH = 80

    /**
     * The seven-tag roster (missing ones as "?", Result from the position unless given),
     * the other [tags], then Variant "Chess960", SetUp and the FEN of the chain's root.
     */
    fun export(finished: GameState, tags: Map<String, String>): String {
        // Reversed so states.first() is the root and states.last() is [finished]; a one-state
        // chain yields no moves.
        val states = generateSequence(finished) { it.previous }.toList().asReversed()
        val result = tags["Result"] ?: resultOf(finished.status)
        val all = LinkedHashMap<String, String>()
        for (key in ROSTER) all[key] = tags[key] ?: if (key == "Date") "????.??.??" else "?"
        all["Result"] = result
        // Caller tags keep their map order; roster keys and Variant, SetUp and FEN are never taken
        // from here.
        for ((k, v) in tags) if (k !in all && k !in OWN) all[k] = v
        all["Variant"] = "Chess960"
        all["SetUp"] = "1"
        all["FEN"] = states.first().toFen()

        val tokens = mutableListOf<String>()
        for (i in 1 until states.size) {
            val before = states[i - 1]
            val san = San.of(before, states[i].lastMove!!)
            when {
                before.sideToMove == Color.WHITE -> tokens += "${before.fullmoveNumber}. $san"
                // Only a game whose first recorded move is Black's gets "N..."; later Black moves
                // follow their White move bare.
                i == 1 -> tokens += "${before.fullmoveNumber}... $san"
                else -> tokens += san
            }
        }
        tokens += result

        return buildString {
            // Backslashes are doubled before quotes are escaped, so the backslash added before a
            // quote is not doubled again.
            for ((k, v) in all) append("[$k \"${v.replace("\\", "\\\\").replace("\"", "\\\"")}\"]\n")
            append('\n')
            var width = 0
            for (t in tokens) {
                // Example: at width 78, "Nf3" needs 78 + 1 + 3 = 82 > 80, so it starts a new line;
                // a token longer than 80 still goes alone on its line.
                if (width > 0 && width + 1 + t.length > LINE_WIDTH) {
                    append('\n')
                    width = 0
                } else if (width > 0) {
                    append(' ')
                    width++
                }
                append(t)
                width += t.length
            }
            append('\n')
        }
    }

    /**
     * A finished game with no winner is recorded as a draw.
     */
    private fun resultOf(status: GameStatus): String = when {
        !status.isOver -> "*"
        status.winner == Color.WHITE -> "1-0"
        status.winner == Color.BLACK -> "0-1"
        else -> "1/2-1/2"
    }
}
