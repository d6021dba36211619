package app.garnerio.chess960.ui.screens.game

import app.garnerio.rules.GameState
import app.garnerio.rules.Move
import app.garnerio.rules.Square
import app.garnerio.rules.clock.ClockState

/**
 * State of a game session: position, clock, selection and the last move.
 */
data class SessionState(
    val game: GameState,
    val clock: ClockState,
    val selected: Square? = null,
    val legalTargets: Set<Square> = emptySet(),
    val lastMove: Move? = null,
    /** Piece glides of the last half-move as from → to pairs; empty when there is none. */
    val lastVisuals: List<Pair<Square, Square>> = emptyList(),
    val capture: CaptureInfo? = null,
    val pendingPromotion: PendingPromotion? = null,
    val result: LocalResult? = null,
    val moveCount: Long = 0,
) {
    /**
     * False once any result is set, even when the position itself would still allow the claim.
     */
    val canClaimDraw: Boolean get() = result == null && game.canClaimDraw
}
