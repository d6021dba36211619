package app.garnerio.rules

/**
 * Chess960 setup primitives.
 */
object Chess960 {
    /** Number of distinct Chess960 starting arrangements: 0..959. */
    const val POSITION_COUNT = 960

    /** Start position number of the classic standard-chess setup. */
    const val CLASSIC_SP = 518

    internal val SP_RANGE: IntRange = 0 until POSITION_COUNT

    fun isValidSp(sp: Int): Boolean = sp in SP_RANGE

    fun spToStartingFen(sp: Int): String = Scharnagl.startingFen(sp)

    fun initialPosition(sp: Int): GameState = Scharnagl.initialState(sp)

    fun startingArrangement(sp: Int): List<PieceType> = Scharnagl.arrangement(sp)

    /**
     * Builds a FEN where White uses the arrangement of [whiteSp] and Black
     * the arrangement of [blackSp]. Castling rights are derived from the
     * actual rook files of each side.
     */
    fun asymmetricFen(whiteSp: Int, blackSp: Int): String {
        require(isValidSp(whiteSp) && isValidSp(blackSp)) { "$whiteSp / $blackSp" }
        val white = Scharnagl.arrangement(whiteSp)
        val black = Scharnagl.arrangement(blackSp)
        val whiteRow = buildString {
            for (pt in white) {
                append(pt.letter)
            }
        }.uppercase()
        val blackRow = buildString {
            for (pt in black) {
                append(pt.letter)
            }
        }

        fun rights(arr: List<PieceType>, color: Color): String =
            arr.indices
                .filter { arr[it] == PieceType.ROOK }
                .sortedDescending()
                .joinToString("") { idx ->
                    val file = 'a' + idx
                    if (color == Color.WHITE) file.uppercaseChar().toString() else file.toString()
                }

        val castling = rights(white, Color.WHITE) + rights(black, Color.BLACK)
        return blackRow + "/pppppppp/8/8/8/8/PPPPPPPP/" + whiteRow + " w " + castling + " - 0 1"
    }

    fun asymmetricPosition(whiteSp: Int, blackSp: Int): GameState =
        Fen.parse(asymmetricFen(whiteSp, blackSp))

    /** Symmetric start for [whiteSp] unless [blackSp] is supplied. */
    fun startPosition(whiteSp: Int, blackSp: Int? = null): GameState =
        if (blackSp == null) initialPosition(whiteSp) else asymmetricPosition(whiteSp, blackSp)
}
