package app.garnerio.chess960.ui.screens.online

import app.garnerio.protocol.ServerMsg
import app.garnerio.rules.Color
import app.garnerio.rules.GameState
import app.garnerio.rules.Move
import app.garnerio.rules.undo.UndoChess

/**
 * Pure UI state for the online play screen: everything the view needs to draw
 * the board, clocks, players and undo controls.
 */
data class OnlineGameUiState(
    val spNumber: Int = 0,
    val blackSp: Int? = null,
    val myColor: Color? = null,
    val game: GameState? = null,
    val whiteNick: String = "",
    val blackNick: String = "",
    val whiteMs: Long = 0L,
    val blackMs: Long = 0L,
    val runningColor: Color? = null,
    val selector: MoveSelector.State = MoveSelector.State(),
    val lastMove: Move? = null,
    val connected: Boolean = false,
    /** False while the opponent is disconnected. */
    val opponentConnected: Boolean = true,
    val drawOffered: Boolean = false,
    /** The latest opponent phrase + when it arrived. */
    val incomingPhrase: Pair<Int, Long>? = null,
    /** Non-null once the game is over. */
    val over: OnlineOver? = null,
    val rematchOffered: Boolean = false,
    val rated: Boolean = false,
    val fatalError: Boolean = false,
    val autoQueen: Boolean = false,
    /** Number of spectators currently watching. */
    val spectators: Int = 0,
    /** Ply count of the current game; undo availability depends on it. */
    val plies: Int = 0,
    /** Undo tokens remaining. */
    val undoTokens: Int = 0,
    /** Per-player undo token pools. */
    val whiteTokens: Int = 0,
    val blackTokens: Int = 0,
    /** Pending undo decision, if any. */
    val decision: String? = null,
    /** Transient "takeback granted" banner. */
    val undoNotice: UndoNotice? = null,
) {
    /** Undo tokens left for [color]. */
    fun tokensOf(color: Color): Int = if (color == Color.WHITE) whiteTokens else blackTokens

    /**
     * Whether the local player may request an undo now: tokens left, game not
     * over, and the undo rules allow it for the current position.
     */
    val canUndo: Boolean get() {
        // With no color assigned yet, there is no side to undo for, so the answer is false rather
        // than an error.
        val color = myColor ?: return false
        // Before any position arrives there is nothing to take back, so this is false too.
        val g = game ?: return false
        // Two token counts gate this: the separate undoTokens field must be positive, and the
        // per-color pool from tokensOf is also passed on to UndoChess. A finished game always
        // blocks undo, whatever either count says.
        return undoTokens > 0 && over == null &&
            UndoChess.canUndo(g.sideToMove, color, tokensOf(color), plies)
    }

    /** The opponent's move now. */
    val opponentThinking: Boolean
        get() = over == null && myColor != null && game?.sideToMove == myColor.opponent

    /** True when I'm the one who must consent/refuse a pending undo request. */
    val decisionIsMine: Boolean
        get() = decision != null && over == null && myColor != null &&
            game?.sideToMove == myColor

    /**
     * Applies a granted undo: takes the server's token counts, clears any pending
     * draw offer and decision, and shows a banner attributed to whoever asked (`by`).
     */
    fun withUndone(msg: ServerMsg.Undone, now: Long) = copy(
        drawOffered = false,
        whiteTokens = msg.whiteTokens,
        blackTokens = msg.blackTokens,
        decision = null,
        undoNotice = UndoNotice(byMe = msg.by == myColor?.name?.lowercase(), at = now),
    )
}
