/*
 * Wraps MoveListBar for the game screen, passing history, the viewed ply and both callbacks
 * straight through and deriving only the navigation flag from the session result.
 */
package app.garnerio.chess960.ui.screens.game

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import app.garnerio.chess960.ui.components.MoveListBar
import app.garnerio.rules.HistoryPly

/**
 * A ColumnScope extension, so it can be placed only inside a Column; viewPly and vertical are
 * forwarded unchanged.
 */
@Composable
internal fun ColumnScope.GameScreenMoveListContent(
    history: List<HistoryPly>,
    viewPly: Int?,
    session: SessionState,
    onSelectPly: (Int) -> Unit,
    onReturnToLive: () -> Unit,
    vertical: Boolean,
) {
    // The move list stays live until the game has a result.
    MoveListBar(
        history = history,
        viewPly = viewPly,
        canNavigate = session.result == null,
        vertical = vertical,
        onSelect = onSelectPly,
        onReturnToLive = onReturnToLive,
    )
}
