package app.garnerio.chess960.ui.screens.online

import app.garnerio.chess960.ui.MoveGestures
import app.garnerio.rules.Color
import app.garnerio.rules.GameState
import app.garnerio.rules.Move
import app.garnerio.rules.PieceType
import app.garnerio.rules.Square

/**
 * Local move selection for the online board: which of my pieces is picked and a promotion waiting
 * for its piece. A completed [Move] is returned to be sent; the board changes on the server echo.
 */
object MoveSelector {
    data class State(val selected: Square? = null, val pending: Move? = null)

    /** A tap: completes a move from the selected piece, or (re)selects one of mine, or clears. */
    fun tap(game: GameState, me: Color, sel: State, sq: Square, autoQueen: Boolean): Pair<State, Move?> {
        val from = sel.selected
        if (from != null && from != sq) {
            val done = complete(game, from, sq, autoQueen)
            if (done != null) return done
        }
        return select(game, me, sq) to null
    }

    /** Picks [sq] when it holds my piece and it is my turn; anything else clears the selection. */
    fun select(game: GameState, me: Color, sq: Square): State =
        if (game.sideToMove == me && game.board[sq]?.color == me) State(selected = sq) else State()

    /** A drag from [from] dropped on [to]. */
    fun drop(game: GameState, me: Color, from: Square, to: Square, autoQueen: Boolean): Pair<State, Move?> {
        if (game.sideToMove != me || game.board[from]?.color != me) return State() to null
        return complete(game, from, to, autoQueen) ?: (select(game, me, from) to null)
    }

    /** The piece for the pending promotion. */
    fun choosePromotion(game: GameState, sel: State, type: PieceType): Pair<State, Move?> {
        val move = sel.pending?.copy(promotion = type)?.takeIf { it in game.legalMoves }
        return State() to move
    }

    /** The move from [from] to [to]: played, a promotion (auto queen or pending), or null if illegal. */
    private fun complete(game: GameState, from: Square, to: Square, autoQueen: Boolean): Pair<State, Move?>? =
        when (val g = MoveGestures.resolve(game, from, to, autoQueen)) {
            is MoveGestures.Gesture.Play -> State() to g.move
            is MoveGestures.Gesture.Promote -> State(selected = from, pending = Move(g.from, g.to)) to null
            MoveGestures.Gesture.Illegal -> null
        }
}
