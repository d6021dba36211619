package app.garnerio.rules

/** Piece kinds; [letter] is the lowercase FEN/SAN letter. */
enum class PieceType(val letter: Char) {
    KING('k'),
    QUEEN('q'),
    ROOK('r'),
    BISHOP('b'),
    KNIGHT('n'),
    PAWN('p');

    companion object {
        /** Either case; throws [IllegalArgumentException] for a letter that names no piece. */
        fun fromLetter(c: Char): PieceType =
            entries.firstOrNull { it.letter == c.lowercaseChar() }
                ?: throw IllegalArgumentException("piece letter '$c'")
    }
}

/** The pieces a pawn may promote to, strongest first. */
val PROMOTION_TYPES: List<PieceType> =
    listOf(PieceType.QUEEN, PieceType.ROOK, PieceType.BISHOP, PieceType.KNIGHT)

data class Piece(val color: Color, val type: PieceType) {
    /** FEN letter: uppercase for White. */
    internal val fenLetter: Char get() = if (color == Color.WHITE) type.letter.uppercaseChar() else type.letter

    companion object {
        private val ALL = Color.entries.associateWith { c -> PieceType.entries.associateWith { Piece(c, it) } }

        fun of(color: Color, type: PieceType): Piece = ALL.getValue(color).getValue(type)
    }
}
