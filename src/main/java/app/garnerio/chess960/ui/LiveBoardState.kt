package app.garnerio.chess960.ui

import app.garnerio.chess960.data.GameSettings
import app.garnerio.chess960.engine.live.LiveVerdict
import app.garnerio.rules.Color
import app.garnerio.rules.GameState
import app.garnerio.rules.Square

/** UI state of the live board. */
data class LiveBoardState(
    val game: GameState,
    val humanSide: Color,
    val selected: Square? = null,
    val legalTargets: Set<Square> = emptySet(),
    val engineThinking: Boolean = false,
    val pendingPromotion: Pair<Square, Square>? = null,
    val settings: GameSettings = GameSettings(),
    // Live evaluation from white's point of view; null when none is known.
    val liveEvalWhiteCp: Int? = null,
    val liveMateWhite: Int? = null,
    // Verdict for the most recent move.
    val moveVerdict: LiveVerdict? = null,
    // Verdict for the human player's own last move.
    val playerVerdict: LiveVerdict? = null,
    // True when no evaluation is available for the current ply.
    val evalUnavailable: Boolean = false,
) {
    val isHumanTurn: Boolean get() = game.sideToMove == humanSide && !game.status.isOver && !engineThinking
}
