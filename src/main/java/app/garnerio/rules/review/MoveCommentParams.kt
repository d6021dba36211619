package app.garnerio.rules.review

import app.garnerio.rules.ChessEval
import app.garnerio.rules.GameState
import app.garnerio.rules.Move
import app.garnerio.rules.PieceType
import app.garnerio.rules.San
import kotlin.math.abs

/**
 * Shared assembly of the CommentSpec params for one move's verdict. This object emits NO prose —
 * it only fills the params.
 */
object MoveCommentParams {

    /**
     * Params for one move's verdict. [bestSan], when the class can carry one, is the engine's
     * preferred move in SAN. [evalAfterMover] is the mover-perspective eval (centipawns) once the
     * move is played, and [mateAfterMover] the matching mate count (same sign convention) when a
     * forced mate is available. [deliveredMate] marks a move that mated outright.
     */
    fun build(
        moveClass: MoveClass,
        ply: Int,
        move: Move,
        before: GameState,
        movedPiece: PieceType,
        isCastle: Boolean,
        evalAfterMover: Int,
        mateAfterMover: Int?,
        bestSan: String?,
        reason: String?,
        deliveredMate: Boolean = false,
    ): CommentSpec {
        // LinkedHashMap keeps insertion order, so the params always come out as class, v, piece,
        // square, eval, then the optional keys.
        val params = LinkedHashMap<String, String>()
        params["class"] = moveClass.commentKey
        params["v"] = ply.toString()
        // Uppercased whatever the mover's color, so the letter names the piece type only.
        params["piece"] = movedPiece.letter.uppercaseChar().toString()
        params["square"] = squareOf(before, move, isCastle)
        // A move that mated outright shows "#" and ignores both the centipawn eval and the mate
        // count.
        params["eval"] = if (deliveredMate) "#" else evalText(evalAfterMover, mateAfterMover)
        when (moveClass) {
            // Only these two classes get an eval band word.
            MoveClass.BRILLIANT, MoveClass.INACCURACY ->
                params["evalword"] = MoveClassifier.evalWord(evalAfterMover)
            else -> {}
        }
        // Only the bad-move classes speak a `best` clause; for the rest a supplied bestSan is dropped.
        if (moveClass in NEEDS_BEST && bestSan != null) params["best"] = bestSan
        if (reason != null) params["reason"] = reason
        // A missed mate also carries the mate count, always as a positive number.
        if (reason == "missed-mate" && mateAfterMover != null)
            // Only added alongside the "missed-mate" reason; abs drops the mover-perspective sign.
            params["n"] = abs(mateAfterMover).toString()
        return CommentSpec(params)
    }

    /**
     * The engine's preferred move rendered as SAN, resolved against the position BEFORE the played
     * move ([state]). Null when the engine returned no best move, the UCI is malformed, the move is
     * not legal in that position, or SAN can't be formed.
     */
    fun bestSanOf(state: GameState, uci: String?): String? {
        val candidate = uci ?: return null
        return try {
            val move = Move.fromUci(candidate)
            // The legality check means SAN is only formed for a move playable in the position
            // before the played move.
            if (move in state.legalMoves) San.of(state, move) else null
        } catch (_: IllegalArgumentException) {
            null
        }
    }

    /** The move classes that speak a `best` clause. */
    private val NEEDS_BEST = setOf(
        MoveClass.INACCURACY,
        MoveClass.MISTAKE,
        MoveClass.BLUNDER,
        MoveClass.MISS,
    )

    /** Destination square of the move; for castling, the square of the first visual step, if any. */
    private fun squareOf(before: GameState, move: Move, isCastle: Boolean): String =
        if (isCastle) {
            // Falls back to the destination square when the move yields no visual steps.
            before.moveVisuals(move).firstOrNull()?.second?.algebraic ?: move.to.algebraic
        } else {
            move.to.algebraic
        }

    /**
     * Mover-perspective eval text: a mate count (prefixed with "-" when the mover is getting mated)
     * or the signed centipawn eval.
     */
    private fun evalText(cpMover: Int, mateMover: Int?): String = when {
        mateMover != null && mateMover > 0 -> ChessEval.mate(mateMover)
        // A negative count means the mover is the one being mated, and the "-" prefix marks that.
        mateMover != null -> "-" + ChessEval.mate(mateMover)
        else -> ChessEval.signed(cpMover)
    }
}
