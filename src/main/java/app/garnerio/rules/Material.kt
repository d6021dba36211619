package app.garnerio.rules

/** Material values and counts; balances are + for White. */
object Material {

    fun valueCp(t: PieceType): Int = when (t) {
        PieceType.PAWN -> 100
        PieceType.KNIGHT -> 300
        PieceType.BISHOP -> 300
        PieceType.ROOK -> 500
        PieceType.QUEEN -> 900
        PieceType.KING -> 0
    }

    fun balanceCp(board: Board): Int =
        board.pieces().sumOf { (_, p) -> if (p.color == Color.WHITE) valueCp(p.type) else -valueCp(p.type) }

    /** [balanceCp] in whole pawns. */
    fun balancePawns(board: Board): Int = balanceCp(board) / 100

    /** The pieces each side has taken over the game leading to [state], most valuable first. */
    fun captured(state: GameState): CapturedMaterial {
        val byWhite = mutableListOf<PieceType>()
        val byBlack = mutableListOf<PieceType>()
        var node = state
        while (true) {
            val before = node.previous ?: break
            val move = node.lastMove!!
            if (before.isCapture(move)) {
                // An empty target square means en passant.
                val taken = before.board[move.to]?.type ?: PieceType.PAWN
                if (before.sideToMove == Color.WHITE) byWhite += taken else byBlack += taken
            }
            node = before
        }
        if (byWhite.isEmpty() && byBlack.isEmpty()) return CapturedMaterial.EMPTY
        return CapturedMaterial(byWhite.sortedWith(MaterialCapturedComparator<PieceType>(this)),
            byBlack.sortedWith(MaterialCapturedComparator<PieceType>(this)))
    }
}
