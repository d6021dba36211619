package app.garnerio.rules

/**
 * A move by squares. Castling is written king-takes-own-rook: [from] is the king's square and
 * [to] the square of the castling rook.
 */
data class Move(val from: Square, val to: Square, val promotion: PieceType? = null) {

    /** UCI form, e.g. "e2e4", "e7e8q"; castling as king square + rook square. */
    fun toUci(): String = from.algebraic + to.algebraic + (promotion?.letter?.toString() ?: "")

    companion object {
        /** Parses UCI; throws [IllegalArgumentException] on malformed input. */
        fun fromUci(s: String): Move {
            require(s.length == 4 || s.length == 5) { "UCI move \"$s\"" }
            val promotion = if (s.length == 5) {
                PieceType.entries.firstOrNull { it.letter == s[4].lowercaseChar() }?.takeIf { it in PROMOTION_TYPES }
                    ?: throw IllegalArgumentException("UCI promotion \"$s\"")
            } else {
                null
            }
            val from = Square.fromAlgebraic(s.substring(0, 2))
            val to = Square.fromAlgebraic(s.substring(2, 4))
            return Move(from, to, promotion)
        }
    }
}
