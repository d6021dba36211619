package app.garnerio.chess960.ui

import app.garnerio.rules.GameState
import app.garnerio.rules.Move
import app.garnerio.rules.PieceType
import app.garnerio.rules.Square

/**
 * Turns board gestures (tap-tap or drag-drop) into moves: the legal targets of a picked piece and
 * what a tap or drop on a target means.
 */
object MoveGestures {

    /** Squares the piece on [from] may move to (castling as king-takes-rook). */
    fun legalTargets(board: GameState, from: Square): Set<Square> =
        board.legalMoves.filter { it.from == from }.mapTo(mutableSetOf()) { it.to }

    /**
     * What moving from [from] to [to] means: a playable move, a promotion that needs a piece choice
     * (played as a queen when [autoQueen]), or nothing legal.
     */
    fun resolve(board: GameState, from: Square, to: Square, autoQueen: Boolean): Gesture {
        val moves = board.legalMoves.filter { it.from == from && it.to == to }
        if (moves.isEmpty()) return Gesture.Illegal
        if (moves.none { it.promotion != null }) return Gesture.Play(moves.first())
        return if (autoQueen) Gesture.Play(Move(from, to, PieceType.QUEEN)) else Gesture.Promote(from, to)
    }

    sealed interface Gesture {
        data class Play(val move: Move) : Gesture
        data class Promote(val from: Square, val to: Square) : Gesture
        object Illegal : Gesture
    }
}
