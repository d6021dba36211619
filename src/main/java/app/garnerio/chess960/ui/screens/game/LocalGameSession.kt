package app.garnerio.chess960.ui.screens.game

import app.garnerio.chess960.ui.MoveGestures
import app.garnerio.rules.Color
import app.garnerio.rules.GameEndReason
import app.garnerio.rules.GameState
import app.garnerio.rules.Material
import app.garnerio.rules.Move
import app.garnerio.rules.PieceType
import app.garnerio.rules.Square
import app.garnerio.rules.clock.ClockState

/**
 * One game on one device: two players share the board and a Fischer clock. Time is passed in, so
 * the session is plain data plus rules. The clocks start with the first move; each move adds the
 * increment to the mover. Every step returns the [MoveEffect] it had.
 */
class LocalGameSession(initialGame: GameState, initialClock: ClockState) {

    var state: SessionState = SessionState(initialGame, initialClock)
        private set

    private var captureId = 0L

    /** Ends the game on time when the running side's clock reached zero. */
    fun tick(nowMs: Long): MoveEffect {
        val s = state
        val side = s.clock.running ?: return MoveEffect.NONE
        if (s.result != null || s.clock.remainingMs(side, nowMs) > 0) return MoveEffect.NONE
        // A flag against a bare king cannot be lost: the other side has nothing to mate with.
        val bareKing = s.game.board.pieces(side.opponent).all { it.second.type == PieceType.KING }
        val result = if (bareKing) LocalResult.Draw(DrawReason.TIMEOUT_VS_BARE_KING) else LocalResult.Win(side.opponent, WinReason.TIMEOUT)
        finish(result, nowMs)
        return MoveEffect.GAME_END
    }

    fun onSquareTap(square: Square, nowMs: Long, autoQueen: Boolean = false): MoveEffect {
        val s = state
        if (s.result != null || s.pendingPromotion != null) return MoveEffect.NONE
        val from = s.selected
        if (from != null && square in s.legalTargets) return tryMove(from, square, nowMs, autoQueen)
        select(square)
        return MoveEffect.NONE
    }

    fun onDragStart(square: Square) {
        if (state.result != null || state.pendingPromotion != null) return
        if (state.game.board[square]?.color == state.game.sideToMove) select(square)
    }

    fun onDrop(from: Square, to: Square, nowMs: Long, autoQueen: Boolean = false): MoveEffect {
        val s = state
        if (s.result != null || s.pendingPromotion != null || from == to) return MoveEffect.NONE
        val effect = tryMove(from, to, nowMs, autoQueen)
        if (effect == MoveEffect.ILLEGAL) state = state.copy(selected = null, legalTargets = emptySet())
        return effect
    }

    fun choosePromotion(type: PieceType, nowMs: Long): MoveEffect {
        val pending = state.pendingPromotion ?: return MoveEffect.NONE
        state = state.copy(pendingPromotion = null)
        return play(Move(pending.from, pending.to, type), nowMs)
    }

    fun cancelPromotion() {
        state = state.copy(pendingPromotion = null, selected = null, legalTargets = emptySet())
    }

    fun resign(color: Color, nowMs: Long): MoveEffect {
        if (state.result != null) return MoveEffect.NONE
        finish(LocalResult.Win(color.opponent, WinReason.RESIGNATION), nowMs)
        return MoveEffect.GAME_END
    }

    fun agreeDraw(nowMs: Long): MoveEffect {
        if (state.result != null) return MoveEffect.NONE
        finish(LocalResult.Draw(DrawReason.AGREEMENT), nowMs)
        return MoveEffect.GAME_END
    }

    /** Threefold repetition or the 50-move rule; nothing happens when the position allows no claim. */
    fun claimDraw(nowMs: Long): MoveEffect {
        if (!state.canClaimDraw) return MoveEffect.NONE
        finish(LocalResult.Draw(DrawReason.CLAIMED), nowMs)
        return MoveEffect.GAME_END
    }

    private fun select(square: Square) {
        val game = state.game
        state = if (game.board[square]?.color == game.sideToMove) {
            state.copy(selected = square, legalTargets = MoveGestures.legalTargets(game, square))
        } else {
            state.copy(selected = null, legalTargets = emptySet())
        }
    }

    /** A pawn reaching the last rank asks for the piece unless [autoQueen]. */
    private fun tryMove(from: Square, to: Square, nowMs: Long, autoQueen: Boolean): MoveEffect =
        when (val gesture = MoveGestures.resolve(state.game, from, to, autoQueen)) {
            is MoveGestures.Gesture.Play -> play(gesture.move, nowMs)
            is MoveGestures.Gesture.Promote -> {
                state = state.copy(pendingPromotion = PendingPromotion(gesture.from, gesture.to))
                MoveEffect.NONE
            }
            MoveGestures.Gesture.Illegal -> MoveEffect.ILLEGAL
        }

    private fun play(move: Move, nowMs: Long): MoveEffect {
        // A flag that fell before the move ends the game first.
        if (tick(nowMs) == MoveEffect.GAME_END) return MoveEffect.GAME_END
        val s = state
        val before = s.game
        val after = before.tryPlay(move) ?: return MoveEffect.ILLEGAL
        val mover = before.sideToMove
        val castle = before.isCastlingMove(move)
        val capture = if (!castle && before.isCapture(move)) {
            // En passant takes the pawn beside the destination, on the mover's from-rank.
            val square = if (before.board[move.to] == null) Square.of(move.to.file, move.from.rank) else move.to
            val captured = before.board[square]!!
            val attacker = before.board[move.from]!!
            CaptureInfo(square, captured, Material.valueCp(captured.type) - Material.valueCp(attacker.type) >= GIANT_GAP_CP, ++captureId)
        } else {
            null
        }
        val left = s.clock.remainingMs(mover, nowMs) + s.clock.incrementMs
        val clock = s.clock.copy(
            whiteMs = if (mover == Color.WHITE) left else s.clock.whiteMs,
            blackMs = if (mover == Color.BLACK) left else s.clock.blackMs,
            running = mover.opponent,
            startedAtMs = nowMs,
        )
        state = s.copy(
            game = after,
            clock = clock,
            selected = null,
            legalTargets = emptySet(),
            lastMove = move,
            lastVisuals = before.moveVisuals(move),
            capture = capture,
            pendingPromotion = null,
            moveCount = s.moveCount + 1,
        )
        val status = after.status
        if (status.isOver) {
            finish(
                when (status.reason) {
                    GameEndReason.CHECKMATE -> LocalResult.Win(status.winner!!, WinReason.CHECKMATE)
                    GameEndReason.STALEMATE -> LocalResult.Draw(DrawReason.STALEMATE)
                    GameEndReason.INSUFFICIENT_MATERIAL -> LocalResult.Draw(DrawReason.INSUFFICIENT_MATERIAL)
                    GameEndReason.FIVEFOLD_REPETITION -> LocalResult.Draw(DrawReason.FIVEFOLD_REPETITION)
                    else -> LocalResult.Draw(DrawReason.SEVENTY_FIVE_MOVES)
                },
                nowMs,
            )
            return MoveEffect.GAME_END
        }
        return when {
            after.isInCheck -> MoveEffect.CHECK
            capture != null -> MoveEffect.CAPTURE
            move.promotion != null -> MoveEffect.PROMOTE
            castle -> MoveEffect.CASTLE
            else -> MoveEffect.MOVE
        }
    }

    /** Sets the result and stops the clock with the running side's time spent so far. */
    private fun finish(result: LocalResult, nowMs: Long) {
        val c = state.clock
        val stopped = c.copy(
            whiteMs = c.remainingMs(Color.WHITE, nowMs),
            blackMs = c.remainingMs(Color.BLACK, nowMs),
            running = null,
        )
        state = state.copy(result = result, clock = stopped, selected = null, legalTargets = emptySet(), pendingPromotion = null)
    }

    private companion object {
        /** A capture counts as giant slaying when the victim is worth this much more than the attacker. */
        const val GIANT_GAP_CP = 500
    }
}
