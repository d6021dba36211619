package app.garnerio.rules

/**
 * The tactical facts of a move, keyed "mate", "check", "capture", "promo", "attack" and
 * "protect"; each value is a lowercase piece letter (the moved piece for mate and check, the
 * piece taken, promoted to, attacked or defended otherwise).
 */
object HintExplanation {

    fun compute(state: GameState, move: Move): Map<String, String> {
        val after = state.tryPlay(move) ?: return emptyMap()
        val mover = state.sideToMove
        val facts = LinkedHashMap<String, String>()
        val landed = if (state.isCastlingMove(move)) null else after.board[move.to]
        val moved = (landed ?: state.board[move.from]!!).type.letter.toString()
        if (after.status.reason == GameEndReason.CHECKMATE) facts["mate"] = moved
        if (after.isInCheck) facts["check"] = moved
        if (state.isCapture(move)) facts["capture"] = (state.board[move.to]?.type ?: PieceType.PAWN).letter.toString()
        move.promotion?.let { facts["promo"] = it.letter.toString() }
        if (landed != null) {
            val before = state.board[move.from]!!
            val had = targetsOf(state.board, move.from, before.type, mover).toSet()
            val now = targetsOf(after.board, move.to, landed.type, mover).mapNotNull { sq -> after.board[sq]?.let { sq to it } }
            // The most valuable enemy piece this move newly attacks (the king is "check").
            now.filter { (sq, p) -> p.color != mover && p.type != PieceType.KING && sq !in had }
                .maxByOrNull { Material.valueCp(it.second.type) }
                ?.let { facts["attack"] = it.second.type.letter.toString() }
            // The most valuable own piece under attack that the moved piece now defends.
            now.filter { (sq, p) -> p.color == mover && p.type != PieceType.KING && after.isAttackedBy(sq, mover.opponent) }
                .maxByOrNull { Material.valueCp(it.second.type) }
                ?.let { facts["protect"] = it.second.type.letter.toString() }
        }
        return facts
    }

    /** Squares a [type] piece of [color] on [from] attacks on [board]; rays stop at the first piece. */
    fun targetsOf(board: Board, from: Square, type: PieceType, color: Color): Iterable<Square> {
        fun at(df: Int, dr: Int): Square? {
            val f = from.file + df
            val r = from.rank + dr
            return if (f in 0..7 && r in 0..7) Square.of(f, r) else null
        }
        fun rays(dirs: List<Pair<Int, Int>>): List<Square> = dirs.flatMap { (df, dr) ->
            val out = mutableListOf<Square>()
            var k = 1
            while (true) {
                val sq = at(df * k, dr * k) ?: break
                out += sq
                if (board[sq] != null) break
                k++
            }
            out
        }
        return when (type) {
            PieceType.PAWN -> listOfNotNull(at(-1, color.pawnDirection), at(1, color.pawnDirection))
            PieceType.KNIGHT -> Attacks.KNIGHT_DELTAS.mapNotNull { (df, dr) -> at(df, dr) }
            PieceType.KING -> Attacks.KING_DELTAS.mapNotNull { (df, dr) -> at(df, dr) }
            PieceType.BISHOP -> rays(Attacks.BISHOP_DIRECTIONS)
            PieceType.ROOK -> rays(Attacks.ROOK_DIRECTIONS)
            PieceType.QUEEN -> rays(Attacks.ROOK_DIRECTIONS + Attacks.BISHOP_DIRECTIONS)
        }
    }
}
