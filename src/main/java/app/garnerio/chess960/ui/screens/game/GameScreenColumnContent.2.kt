package app.garnerio.chess960.ui.screens.game

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import app.garnerio.chess960.learn.commentary.CommentaryBubble
import app.garnerio.chess960.ui.components.CapturedStripFor
import app.garnerio.chess960.ui.components.ClockBar
import app.garnerio.chess960.ui.components.CommentaryBubbleView
import app.garnerio.chess960.ui.components.ResultKind
import app.garnerio.chess960.ui.components.ResultPanel
import app.garnerio.rules.Color
import app.garnerio.rules.GameState

/**
 * Declared on ColumnScope so children can use Modifier.align, as the captured strip does.
 */
@Composable
internal fun ColumnScope.GameScreenColumnContent(
    ui: GameUiState,
    session: SessionState,
    displayedState: GameState,
    commentary: CommentaryBubble?,
    viewModel: GameViewModel,
    onAnalyze: () -> Unit,
    onExit: () -> Unit,
) {
    // Coach bubble.
    CommentaryBubbleView(commentary)
    Spacer(Modifier.height(8.dp))

    // Clock for the side the board is oriented to.
    val orientation = ui.orientation
    ClockBar(
        color = orientation,
        remainingMs = if (orientation == Color.WHITE) ui.whiteRemainingMs else ui.blackRemainingMs,
        running = session.clock.running == orientation,
    )

    // Captured pieces strip under clock.
    CapturedStripFor(
        state = displayedState,
        playerColor = orientation,
        modifier = Modifier.align(Alignment.Start),
    )
    Spacer(Modifier.height(12.dp))

    // Live game shows the controls; a finished game shows the result panel.
    val result = session.result
    if (result == null) {
        // Remembering the bound reference keyed on viewModel gives GameControls the same function
        // object across recompositions. A new one is made only when the view model instance
        // changes.
        val onAction = remember(viewModel) { viewModel::onAction }
        GameControls(ui, onAction)
    } else {
        ResultPanel(
            if (result is LocalResult.Draw) ResultKind.DRAW else ResultKind.SUCCESS,
            resultTitle(result),
        ) {
            GameScreenResultActions(onAnalyze, onExit)
        }
    }
}
