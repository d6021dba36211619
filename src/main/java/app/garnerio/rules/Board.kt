package app.garnerio.rules

/** Immutable piece placement; [get] by square, copy-on-write through [edit]. */
class Board(private val squares: Array<Piece?>) {
    init {
        require(squares.size == 64) { "board of ${squares.size} squares" }
    }

    operator fun get(sq: Square): Piece? = squares[sq.index]

    fun pieces(): List<Pair<Square, Piece>> =
        squares.indices.mapNotNull { i -> squares[i]?.let { Square(i) to it } }

    fun pieces(color: Color): List<Pair<Square, Piece>> = pieces().filter { it.second.color == color }

    /** Throws [IllegalStateException] when [color] has no king. */
    fun kingSquare(color: Color): Square {
        val i = squares.indexOfFirst { it?.color == color && it.type == PieceType.KING }
        check(i >= 0) { "no ${color.name} king" }
        return Square(i)
    }

    /** A new board: a copy of the squares (indexed by [Square.index]) changed by [block]. */
    fun edit(block: (Array<Piece?>) -> Unit): Board = Board(squares.copyOf().also(block))

    /** FEN piece-placement field. */
    internal fun placement(): String = (7 downTo 0).joinToString("/") { rank ->
        buildString {
            var empty = 0
            for (file in 0..7) {
                val p = squares[rank * 8 + file]
                if (p == null) {
                    empty++
                } else {
                    if (empty > 0) append(empty)
                    empty = 0
                    append(p.fenLetter)
                }
            }
            if (empty > 0) append(empty)
        }
    }
}
