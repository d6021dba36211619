package app.garnerio.rules

/**
 * Standard Chess960 start-position numbering (0..959; 518 = RNBQKBNR). The number is read
 * digit by digit: light-squared bishop, dark-squared bishop, queen among the free files,
 * the knight pair, then rook, king, rook on the three files left.
 */
object Scharnagl {
    /** Knight pairs among the five files left after the bishops and the queen. */
    private val KNIGHT_PAIRS = listOf(0 to 1, 0 to 2, 0 to 3, 0 to 4, 1 to 2, 1 to 3, 1 to 4, 2 to 3, 2 to 4, 3 to 4)

    /** The back-rank piece types from the a-file to the h-file. */
    fun arrangement(sp: Int): List<PieceType> {
        require(Chess960.isValidSp(sp)) { "SP $sp" }
        val row = arrayOfNulls<PieceType>(8)
        fun free() = row.indices.filter { row[it] == null }
        var n = sp
        row[2 * (n % 4) + 1] = PieceType.BISHOP
        n /= 4
        row[2 * (n % 4)] = PieceType.BISHOP
        n /= 4
        row[free()[n % 6]] = PieceType.QUEEN
        n /= 6
        val (a, b) = KNIGHT_PAIRS[n]
        free().let { row[it[a]] = PieceType.KNIGHT; row[it[b]] = PieceType.KNIGHT }
        free().zip(listOf(PieceType.ROOK, PieceType.KING, PieceType.ROOK)).forEach { (f, t) -> row[f] = t }
        return row.map { it!! }
    }

    fun startingFen(sp: Int): String = Chess960.asymmetricFen(sp, sp)

    fun initialState(sp: Int): GameState = Fen.parse(startingFen(sp))
}
