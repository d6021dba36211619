package app.garnerio.chess960.ui.screens.training

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import app.garnerio.chess960.ui.LiveBoardState
import app.garnerio.chess960.ui.components.GhostHint
import app.garnerio.chess960.ui.components.LiveBoardPanel
import app.garnerio.chess960.ui.components.PlyViewer

// Board for the bot game, wired to the view model's host for taps, drags
// and drops. When an advisor hint is active its ghost move is drawn and the
// post-move advice arrows are hidden; the arrows are also hidden once the
// game is over.
internal class SparringScreenBoardPanel(
    private val live: LiveBoardState,
    private val viewer: PlyViewer,
    private val viewModel: SparringViewModel,
    private val uiDelegate: State<SparringUiState>,
) {
    @Composable operator fun invoke(boardModifier: Modifier) {
        // Keyed on the host, each bound reference is reused across recompositions, so
        // LiveBoardPanel gets stable callbacks until the host itself changes.
        val onSquareTap = remember(viewModel.host) { viewModel.host::onSquareTap }
        val onDragStart = remember(viewModel.host) { viewModel.host::onDragStart }
        val onDrop =
            remember(viewModel.host) {
                viewModel.host::onDrop
            }
        // Reading the State's value here makes this composable recompose whenever the hint or
        // post-move advice changes.
        val activeHint = uiDelegate.value.activeHint
        LiveBoardPanel(
            live = live,
            viewer = viewer,
            onSquareTap = onSquareTap,
            onDragStart = onDragStart,
            onDrop = onDrop,
            modifier = boardModifier,
            ghost =
                activeHint?.let {
                    // The ghost's tint follows the hint's tier.
                    GhostHint(
                        from = it.move.from,
                        to = it.move.to,
                        piece = it.piece,
                        tint = hintTint(it.tier),
                    )
                },
            adviceArrows = if (uiDelegate.value.activeHint == null && !live.game.status.isOver) {
                adviceArrows(uiDelegate.value.postAdvice)
            } else {
                emptyList()
            },
        )
    }
}
