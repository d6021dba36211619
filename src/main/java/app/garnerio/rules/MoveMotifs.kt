package app.garnerio.rules

/**
 * The motifs a single move realises — the *why* behind a move. Pure ([Attacks]-backed); it
 * needs only the position before the move and the move itself.
 */
object MoveMotifs {

    enum class Motif {
        /** Lands on a central ([CENTRE]) square. */
        CENTRE_OCCUPIED,
        /** A piece other than a pawn or king leaving its back rank. */
        DEVELOPS,
        /** Gives one of the mover's bishops that had no diagonal move a move again. */
        FREES_BISHOP,
        /** Makes castling possible for the mover where it was not before. */
        ENABLES_CASTLING,
        /** Castles. */
        CASTLES,
        /** Newly attacks a central square without landing on one; [CENTRE_OCCUPIED] is the
         *  reading when the centre is actually taken. */
        CENTRE_CONTROL,
        /** A rook comes to a file with no pawns at all. */
        OPEN_FILE,
        /** A rook comes to a file with none of the mover's own pawns. */
        HALF_OPEN_FILE,
    }

    /** The centre squares a move can occupy. */
    val CENTRE: Set<Square> = setOf(
        Square.fromAlgebraic("d4"), Square.fromAlgebraic("e4"),
        Square.fromAlgebraic("d5"), Square.fromAlgebraic("e5"),
    )

    /**
     * The motifs [move] realises when played in [before]. [before] must be [move]'s own
     * (legal) position.
     */
    fun of(before: GameState, move: Move): List<Motif> {
        val mover = before.sideToMove
        // No piece on the from-square gives no motifs, and the move is never played.
        val moving = before.board[move.from] ?: return emptyList()
        val after = before.play(move)
        val motifs = mutableListOf<Motif>()

        // A castling move reads as CASTLES only; its king and rook squares count neither as the
        // centre nor as development, though it may still free a bishop.
        val castles = isCastling(before, move)
        if (castles) motifs += Motif.CASTLES
        if (!castles && move.to in CENTRE) motifs += Motif.CENTRE_OCCUPIED
        if (!castles && develops(moving, move, mover)) motifs += Motif.DEVELOPS

        if (freesBishop(before, after, mover)) motifs += Motif.FREES_BISHOP

        // Castling is checked in the position after the move with the mover to move again.
        if (!castles && !canCastle(before)) {
            // After the move the opponent is to move, so the mover's castling moves would not be
            // among the legal moves. If the flipped position fails to parse, ENABLES_CASTLING is
            // not reported.
            withSideToMove(after, mover)?.let { reload ->
                if (canCastle(reload)) motifs += Motif.ENABLES_CASTLING
            }
        }

        // Centre control that *arrives* with the move (a move landing on the centre reads
        // as CENTRE_OCCUPIED above instead).
        if (!castles && move.to !in CENTRE && newCentreControl(before, after, mover)) {
            motifs += Motif.CENTRE_CONTROL
        }

        if (!castles) rookFile(after, moving, move, mover)?.let { motifs += it }

        return motifs
    }

    /** A central square the side now attacks that it did not before. */
    private fun newCentreControl(before: GameState, after: GameState, mover: Color): Boolean =
        CENTRE.any { sq ->
            !Attacks.isAttacked(before.board, sq, mover) &&
                Attacks.isAttacked(after.board, sq, mover)
        }

    /** A rook that changes file onto an open or half-open file. */
    private fun rookFile(after: GameState, moving: Piece, move: Move, mover: Color): Motif? {
        // A rook moving along its own file gives no file motif.
        if (moving.type != PieceType.ROOK || move.from.file == move.to.file) return null
        // Pawns are counted after the move, so a pawn the rook has just captured on that file no
        // longer counts.
        val pawns = after.board.pieces()
            .filter { (sq, piece) -> piece.type == PieceType.PAWN && sq.file == move.to.file }
            .map { it.second.color }
        return when {
            pawns.isEmpty() -> Motif.OPEN_FILE
            mover !in pawns -> Motif.HALF_OPEN_FILE
            else -> null
        }
    }

    private fun develops(moving: Piece, move: Move, mover: Color): Boolean =
        moving.type != PieceType.PAWN && moving.type != PieceType.KING &&
            move.from.rank == mover.backRank && move.to.rank != mover.backRank

    /** Whether [move] castles in [state]. */
    private fun isCastling(state: GameState, move: Move): Boolean = state.isCastlingMove(move)

    private fun freesBishop(before: GameState, after: GameState, mover: Color): Boolean {
        val stuckBefore = bishopsWithoutMoves(before, mover)
        // With no stuck bishop beforehand nothing can be freed, so the position after the move is
        // not scanned.
        if (stuckBefore.isEmpty()) return false
        val stuckAfter = bishopsWithoutMoves(after, mover)
        // Bishops are matched by square. A stuck bishop that now has a move drops out of the
        // after-set.
        return stuckBefore.any { it !in stuckAfter }
    }

    /** Bishops of [side] with no diagonal move at all in [state]. */
    private fun bishopsWithoutMoves(state: GameState, side: Color): Set<Square> {
        val bishops = state.board.pieces(side)
            .filter { it.second.type == PieceType.BISHOP }
            .map { it.first }
        if (bishops.isEmpty()) return emptySet()
        return bishops.filterTo(mutableSetOf()) { bishopIsStuck(state, it, side) }
    }

    private fun bishopIsStuck(state: GameState, from: Square, side: Color): Boolean {
        // Only the four touching diagonal squares are checked. A bishop is stuck only when every
        // one of them that is on the board holds its own side's piece. A corner bishop has just
        // one such square.
        for (df in listOf(-1, 1)) for (dr in listOf(-1, 1)) {
            val f = from.file + df
            val r = from.rank + dr
            if (f !in 0..7 || r !in 0..7) continue
            val target = Square.of(f, r)
            val occupant = state.board[target] ?: return false  // empty square: a move
            if (occupant.color != side) return false            // enemy piece: a capture
        }
        return true
    }

    /**
     * Castling is checked for the side to move in [state].
     */
    private fun canCastle(state: GameState): Boolean = state.legalMoves.any { isCastling(state, it) }

    /**
     * [state]'s position with [side] to move and no en-passant square, or null if the
     * resulting FEN does not parse.
     */
    private fun withSideToMove(state: GameState, side: Color): GameState? {
        if (state.sideToMove == side) return state
        val parts = state.toFen().split(" ").toMutableList()
        // FEN field 1 is the side to move and field 3 the en-passant square. That square belonged
        // to the other side's turn, so it is cleared.
        parts[1] = if (side == Color.WHITE) "w" else "b"
        parts[3] = "-"
        return try {
            Fen.parse(parts.joinToString(" "))
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}
