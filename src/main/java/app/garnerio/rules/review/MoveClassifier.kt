package app.garnerio.rules.review

import app.garnerio.rules.Board
import app.garnerio.rules.Color
import app.garnerio.rules.GameState
import app.garnerio.rules.Material
import app.garnerio.rules.Move
import app.garnerio.rules.MoveQuality
import app.garnerio.rules.PieceType

/**
 * PURE move classification + game-phase detection.
 *
 * All evals are from the mover's perspective (+ = good for the mover).
 */
object MoveClassifier {

    /** Everything the classifier needs about one analysed ply. */
    data class Input(
        /** Ply index in the game's main line. */
        val ply: Int,
        val mover: Color,
        /** State BEFORE the move. */
        val beforeState: GameState,
        /** State AFTER the move. */
        val afterState: GameState,
        val move: Move,
        /** Mover-perspective cp BEFORE the move (what the position was worth to the mover). */
        val evalBeforeMover: Int,
        /** Mover-perspective cp AFTER the move. */
        val evalAfterMover: Int,
        /** UCI of the engine's best move, or null. */
        val bestMoveUci: String?,
        /** True when the engine's best line is a FORCED MATE FOR THE MOVER. */
        val bestLineIsMateForMover: Boolean,
        /** Second-best line's mover-perspective cp (margin vs best), null if unknown. */
        val secondBestCpMover: Int?,
        /** Best line's mover-perspective cp (same perspective as the margin). */
        val bestCpMover: Int,
        val isCapture: Boolean,
        val isCheck: Boolean,
    )

    /**
     * reason is null for every good move and for INACCURACY; only the loss >= 100 branch fills it,
     * with "missed-mate", "missed-win", "hung-piece" or "lost-material".
     */
    data class Verdict(val moveClass: MoveClass, val reason: String?)

    /** Total board material in centipawns (both sides), for phase detection. */
    private fun totalMaterialCp(board: Board): Int =
        board.pieces().sumOf { Material.valueCp(it.second.type) }

    /** Opening / middlegame / endgame from move number + remaining material. */
    fun phaseOf(state: GameState): GamePhase {
        // Material is tested before the move number, so a position at 1500cp or less is ENDGAME
        // even within the first 10 moves.
        val material = totalMaterialCp(state.board)
        return when {
            material <= ReviewTuning.ENDGAME_MATERIAL_CP -> GamePhase.ENDGAME
            state.fullmoveNumber <= 10 -> GamePhase.OPENING
            else -> GamePhase.MIDDLEGAME
        }
    }

    /**
     * True when `side` has at least one non-king piece worth a knight or more that the opponent
     * attacks and that `side` does not defend — a hanging piece. Approximate (ignores x-ray / pin
     * nuances), but cheap.
     */
    fun hasHangingPiece(state: GameState, side: Color): Boolean =
        state.board.pieces(side).any { (sq, piece) ->
            piece.type != PieceType.KING &&
                Material.valueCp(piece.type) >= Material.valueCp(PieceType.KNIGHT) &&
                state.isAttackedBy(sq, side.opponent) &&
                !state.isAttackedBy(sq, side)
        }

    /**
     * True when the piece that ended on its destination now hangs to the opponent, scoped to the
     * piece the mover actually moved.
     */
    private fun movedPieceSacrificed(afterState: GameState, move: Move, mover: Color): Boolean {
        // An empty destination or an opponent piece there means nothing of the mover's was left en
        // prise.
        val piece = afterState.board[move.to] ?: return false
        if (piece.color != mover) return false
        if (piece.type == PieceType.KING) return false
        val ev = Material.valueCp(piece.type)
        // Same knight-or-more threshold as hasHangingPiece, so pawns are never counted as
        // sacrificed.
        if (ev < Material.valueCp(PieceType.KNIGHT)) return false
        return afterState.isAttackedBy(move.to, mover.opponent) &&
            !afterState.isAttackedBy(move.to, mover)
    }

    /**
     * Classify one move. Evals are mover-perspective (+ = good for the mover); a move that drops the
     * mover's eval is a LOSS, so `loss` is measured as a non-negative drop.
     */
    fun classify(input: Input): Verdict {
        // Clamped at zero, so a move that raises the mover's eval counts as no loss rather than a
        // negative one. Before 250, after 120 gives a loss of 130, a MISTAKE; before 40, after 90
        // gives 0.
        val loss = (input.evalBeforeMover - input.evalAfterMover).coerceAtLeast(0)

        // ——— Bad moves (loss-driven) ———
        if (loss >= 100) {
            // The engine wanted mate but the mover let it slip → a MISSED MATE, not a generic blunder.
            if (input.bestLineIsMateForMover) return Verdict(MoveClass.MISS, "missed-mate")
            // Dropping a winning (≥ +3) position to a plain/losing one is a MISSED WIN. Checked
            // before the raw-loss split so a small drop from "won" still reads as missing the win.
            val lostWinningPosition =
                input.evalBeforeMover >= ReviewTuning.MISS_WIN_CP && input.evalAfterMover < ReviewTuning.MISS_WIN_CP
            // Only reached when loss >= 100. Before 350, after 240 (loss 110) is "missed-win", but
            // before 350, after 280 (loss 70) falls through to INACCURACY.
            if (lostWinningPosition) return Verdict(MoveClass.MISS, "missed-win")
            // A loss of exactly 300 is a BLUNDER; 100..299 is a MISTAKE.
            val moveClass = if (loss >= 300) MoveClass.BLUNDER else MoveClass.MISTAKE
            // This looks at every mover piece after the move, not just the moved one, so an older
            // hanging piece also yields "hung-piece".
            val reason = if (hasHangingPiece(input.afterState, input.mover)) "hung-piece"
            else "lost-material"
            return Verdict(moveClass, reason)
        }
        // Losses of 50..99 are INACCURACY and carry no reason.
        if (loss >= 50) {
            return Verdict(MoveClass.INACCURACY, null)
        }

        // ——— Good moves (loss below the INACCURACY threshold of 50cp) ———
        val nearBest = loss <= MoveQuality.EXCELLENT_CP
        // An exact UCI string match; a null best move never counts as played.
        val playedBest = input.bestMoveUci != null && input.move.toUci() == input.bestMoveUci
        // Captures and checks are never BOOK, whatever the ply.
        val quietOpening = input.ply < ReviewTuning.BOOK_PLIES && !input.isCapture && !input.isCheck

        // The first matching branch wins. A sacrifice reads BRILLIANT before GREAT. A quiet,
        // near-best early move reads BOOK even when it is the engine's top move. GREAT and BEST
        // need only playedBest, not nearBest, so the top move with a loss of 21..49 is still GREAT
        // or BEST. GOOD is left for 21..49 when not best.
        val moveClass = when {
            // BRILLIANT: near-best, leaves the moved piece hanging (a sacrifice), still leaves the
            // mover a real edge, and wasn't played from an already winning (≥ +3) position.
            nearBest &&
                movedPieceSacrificed(input.afterState, input.move, input.mover) &&
                input.evalAfterMover >= ReviewTuning.BRILLIANT_MIN_CP &&
                input.evalBeforeMover < 300 -> MoveClass.BRILLIANT
            // GREAT: forced — the second-best line is at least 150cp worse, and the best was played.
            input.secondBestCpMover != null &&
                (input.bestCpMover - input.secondBestCpMover) >= ReviewTuning.FORCED_GAP_CP &&
                playedBest -> MoveClass.GREAT
            // BOOK: early opening, quiet, within 20cp of the engine's best.
            quietOpening && nearBest -> MoveClass.BOOK
            // BEST: the engine's top move, or within 20cp of it.
            playedBest || nearBest -> MoveClass.BEST
            // GOOD: a fine move, not the best.
            else -> MoveClass.GOOD
        }
        return Verdict(moveClass, null)
    }

    /** Coarse mover-perspective eval band for the commentary spec. */
    fun evalWord(cpMover: Int): String = when {
        // Bands: >= 300 winning, 120..299 better, -119..119 equal, -299..-120 worse, <= -300
        // losing.
        cpMover >= 300 -> "mover_winning"
        cpMover >= 120 -> "mover_better"
        cpMover > -120 -> "equal"
        cpMover > -300 -> "mover_worse"
        else -> "mover_losing"
    }
}
