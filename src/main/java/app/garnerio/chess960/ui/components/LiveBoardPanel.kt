/*
 * Renders the board for a live game and derives its quality badge, verdict-card visibility and
 * result outcome from a LiveBoardState. LiveBoardPanel asks the PlyViewer which position to draw.
 * While a past ply is being viewed, it drops selection, legal targets, ghost, advice arrows and
 * the quality badge, and lets swipes step through the history. liveResultKind and liveResultTitle
 * map the same winner value to an outcome category and to its display string.
 */
package app.garnerio.chess960.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.garnerio.chess960.R
import app.garnerio.chess960.ui.LiveBoardState
import app.garnerio.rules.GameState
import app.garnerio.rules.Square

/** The quality-badge glyph layered on the cell a human move landed on. */
fun qualityBadgeFor(
    live: LiveBoardState,
    displayedState: GameState,
    viewing: Boolean,
    show: Boolean,
): QualityBadge? {
    // No badge while browsing history or when quality display is off. It is also null if there is
    // no verdict yet or the displayed position has no last move.
    if (viewing || !show) return null
    val v = live.moveVerdict ?: return null
    // The badge is anchored to the destination square of the displayed position's last move.
    val lm = displayedState.lastMove ?: return null
    return QualityBadge(lm.to, moveClassSymbol(v.moveClass), moveClassColor(v.moveClass))
}

/** True while the per-move grade card is on screen. */
fun verdictCardVisible(live: LiveBoardState, extraHidden: Boolean = false): Boolean =
    live.playerVerdict != null && !extraHidden && !live.game.status.isOver && !live.evalUnavailable &&
        live.settings.moveQuality

/**
 * If the winner equals humanSide the result is SUCCESS, a null winner is DRAW, and any other side
 * is FAIL.
 */
fun liveResultKind(live: LiveBoardState): ResultKind {
    val w = live.game.status.winner
    return when (w) {
        live.humanSide -> ResultKind.SUCCESS
        null -> ResultKind.DRAW
        else -> ResultKind.FAIL
    }
}

/**
 * Uses the same winner-to-outcome mapping as liveResultKind, so the title and the kind must be
 * kept in step.
 */
@androidx.compose.runtime.Composable
fun liveResultTitle(live: LiveBoardState): String {
    val w = live.game.status.winner
    return when (w) {
        live.humanSide -> stringResource(R.string.engine_result_win)
        null -> stringResource(R.string.engine_result_draw)
        else -> stringResource(R.string.engine_result_loss)
    }
}

@androidx.compose.runtime.Composable
fun LiveBoardPanel(
    live: LiveBoardState,
    viewer: PlyViewer,
    onSquareTap: (Square) -> Unit,
    onDragStart: (Square) -> Unit,
    onDrop: (Square, Square) -> Unit,
    modifier: Modifier = Modifier,
    ghost: GhostHint? = null,
    adviceArrows: List<AdviceArrow> = emptyList(),
) {
    val viewing = viewer.viewing
    // Browsing history is read-only: no selection, no drag, no moves.
    val interactive = live.isHumanTurn && !viewing
    val displayedState = viewer.displayed(live.game)

    // Eval and mate values reach the bar only when move quality is on and evaluation is available;
    // otherwise both are null.
    BoardWithEvalBar(
        live.settings.moveQuality,
        if (live.settings.moveQuality && !live.evalUnavailable) live.liveEvalWhiteCp else null,
        if (live.settings.moveQuality && !live.evalUnavailable) live.liveMateWhite else null,
        live.humanSide,
    ) {
        Box(contentAlignment = Alignment.TopCenter) {
            BoardView(
                gameState = displayedState,
                orientation = live.humanSide,
                selected = if (viewing) null else live.selected,
                legalTargets = if (viewing) emptySet() else live.legalTargets,
                lastMove = displayedState.lastMove?.let { listOf(VisualMove(it.from, it.to)) } ?: emptyList(),
                captureEvent = null,
                interactive = interactive,
                captureAnimationsEnabled = live.settings.captureAnimations,
                shortAnimations = false,
                ghost = if (viewing) null else ghost,
                adviceArrows = if (viewing) emptyList() else adviceArrows,
                qualityBadge = qualityBadgeFor(
                    live, displayedState, viewing, live.settings.moveQuality && !live.evalUnavailable,
                ),
                onSquareTap = onSquareTap,
                onDragStart = onDragStart,
                onDrop = onDrop,
                modifier = modifier.boardHistorySwipe(
                    !interactive && viewer.history.isNotEmpty(), viewer::prev, viewer::next,
                ),
            )
            // The non-null assertion relies on viewPly being set whenever viewing is true.
            if (viewing) ViewingBadge(viewer.viewPly!!, viewer.history.size, Modifier.padding(8.dp))
        }
    }
}
