package app.garnerio.chess960.core

import app.garnerio.rules.Color
import app.garnerio.rules.GameState
import app.garnerio.rules.Move
import app.garnerio.rules.PieceType

/**
 * What a move should sound like: its kind, the moving piece, the taken piece, and who made it.
 * The kind is the first match in order of how much the move means.
 */
data class MoveSoundCue(
    val kind: MoveSoundKind,
    /** The moving piece; null if the origin square held no piece. */
    val piece: PieceType?,
    /** The taken piece, including en passant's pawn; null for a non-capture. */
    val victim: PieceType?,
    /** The capture was en passant. */
    val enPassant: Boolean,
    /** The move was made by the side other than [humanSide]; false when there is no human side. */
    val byOpponent: Boolean,
) {
    companion object {
        /** Derives the cue from the position before the move, the move, and the position after it. */
        fun of(
            before: GameState,
            move: Move,
            after: GameState,
            humanSide: Color?,
        ): MoveSoundCue {
            val piece = before.board[move.from]?.type
            val castle = before.isCastlingMove(move)
            // Castling is never a capture, whatever isCapture reports for it, so a castle has no
            // victim.
            val capture = !castle && before.isCapture(move)
            val onSquare = before.board[move.to]?.type
            // A capture onto an empty square can only be en passant.
            val enPassant = capture && onSquare == null
            val victim = when {
                !capture -> null
                // The pawn taken en passant is not on move.to, so its type cannot be read from
                // onSquare.
                enPassant -> PieceType.PAWN
                else -> onSquare
            }
            // First match wins, so a capture that gives check sounds CHECK, and a capture that
            // promotes sounds CAPTURE, not PROMOTE.
            val kind = when {
                // A finished game that ends in check is MATE; any other finish is GAME_OVER.
                after.status.isOver && after.isInCheck -> MoveSoundKind.MATE
                after.status.isOver -> MoveSoundKind.GAME_OVER
                after.isInCheck -> MoveSoundKind.CHECK
                capture -> MoveSoundKind.CAPTURE
                move.promotion != null -> MoveSoundKind.PROMOTE
                castle -> MoveSoundKind.CASTLE
                else -> MoveSoundKind.MOVE
            }

            return MoveSoundCue(
                kind = kind,
                piece = piece,
                victim = victim,
                enPassant = enPassant,
                byOpponent = humanSide != null && before.sideToMove != humanSide,
            )
        }
    }
}
