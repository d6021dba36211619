/*
 * Builds the engine-game screen from the view model's live state. It collects uiState, takes the
 * live slice and fills the GameLayout slots: header, board, below-board controls and move list.
 * Board gestures and promotion choices go straight to viewModel.host. Move-list navigation goes
 * through a ply viewer remembered for the current game. The below-board column shows a result
 * panel once the game status is over and an exit button before that, and a promotion dialog is
 * drawn over the scaffold whenever a promotion is pending.
 */
package app.garnerio.chess960.ui.screens.enginegame

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AssistChip
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import app.garnerio.chess960.R
import app.garnerio.chess960.ui.components.CapturedStripFor
import app.garnerio.chess960.ui.components.GameLayout
import app.garnerio.chess960.ui.components.LiveBoardPanel
import app.garnerio.chess960.ui.components.MoveListBar
import app.garnerio.chess960.ui.components.MoveVerdictCard
import app.garnerio.chess960.ui.components.PromotionDialog
import app.garnerio.chess960.ui.components.ResultPanel
import app.garnerio.chess960.ui.components.rememberPlyViewer
import app.garnerio.chess960.ui.components.verdictCardVisible
import app.garnerio.chess960.ui.components.liveResultKind
import app.garnerio.chess960.ui.components.liveResultTitle

/**
 * The playable engine game, laid out with the shared [GameLayout]: a header row, the board,
 * the below-board column and the move list. On game over it offers [onAnalyze]; "Back" / "Exit"
 * simply leave via [onExit].
 */
@Composable
fun EngineGameScreen(
    onExit: () -> Unit,
    onAnalyze: () -> Unit,
    viewModel: EngineGameViewModel = hiltViewModel(),
) {
    // Collecting with the lifecycle stops collection while the screen is not at least started.
    // Each new state recomposes every slot below that reads it.
    val ui by viewModel.uiState.collectAsStateWithLifecycle()
    val live = ui.live
    // The viewer is remembered against live.game. Its history, viewPly and select/return handlers
    // feed both the move list and the board panel, so the two stay on the same ply.
    val viewer = rememberPlyViewer(live.game)

    // The scaffold's innerPadding is applied before the extra 8.dp so the layout clears the
    // scaffold insets first and then gets its own margin.
    Scaffold(modifier = Modifier.fillMaxSize()) { innerPadding ->
        GameLayout(
            modifier = Modifier.fillMaxSize().padding(innerPadding).padding(8.dp),
            headerRow = {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    AssistChip(onClick = {}, label = {})
                    // A spinner while the engine thinks.
                    if (live.engineThinking) {
                        // The spinner is composed only while engineThinking is true, so it
                        // disappears from the SpaceBetween row as soon as the flag clears.
                        CircularProgressIndicator(modifier = Modifier.size(24.dp))
                    }
                }
                // Opponent's captured pieces.
                CapturedStripFor(live.game, live.humanSide.opponent, Modifier.align(Alignment.Start))
                Spacer(Modifier.height(8.dp))
            },
            belowBoard = {
                // Human's own captured pieces.
                CapturedStripFor(live.game, live.humanSide, Modifier.align(Alignment.Start))
                // The per-move verdict card, below the human's captured row.
                val verdict = live.playerVerdict
                if (verdict != null && verdictCardVisible(live)) {
                    // The spacer sits inside the condition so that no empty gap is left under the
                    // captured strip when there is no verdict or the card is hidden.
                    Spacer(Modifier.height(8.dp))
                    MoveVerdictCard(verdict)
                }
                Spacer(Modifier.height(12.dp))
                // Analyze / Back once the game is over, otherwise Exit.
                if (live.game.status.isOver) {
                    // Once the game is over, this panel replaces the Exit row, and the move list's
                    // canNavigate also turns false. The panel's kind and title are both derived
                    // from the same live state.
                    ResultPanel(
                        kind = liveResultKind(live),
                        title = liveResultTitle(live),
                        subtitle = stringResource(R.string.result_analyze_hint),
                    ) {
                        TextButton(onClick = onAnalyze) { Text(stringResource(R.string.game_analyze)) }
                        // Back calls the same onExit as the in-game button; only its label
                        // differs.
                        TextButton(onClick = onExit) { Text(stringResource(R.string.action_back)) }
                    }
                } else {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceEvenly,
                    ) {
                        // With a single child, SpaceEvenly centres the button horizontally.
                        TextButton(onClick = onExit) { Text(stringResource(R.string.engine_back)) }
                    }
                }
            },
            boardSpacing = 12.dp,
            belowContent = { vertical ->
                MoveListBar(
                    history = viewer.history,
                    viewPly = viewer.viewPly,
                    canNavigate = !live.game.status.isOver,
                    vertical = vertical,
                    onSelect = viewer::onSelectPly,
                    onReturnToLive = viewer::onReturnToLive,
                )
            },
            board = { boardModifier ->
                LiveBoardPanel(
                    live,
                    viewer,
                    viewModel.host::onSquareTap,
                    viewModel.host::onDragStart,
                    viewModel.host::onDrop,
                    boardModifier,
                )
            },
        )
    }

    // The dialog sits outside the Scaffold, so it draws over the whole screen. It stays composed
    // for as long as pendingPromotion is non-null. It offers pieces for the current side to move.
    if (live.pendingPromotion != null) {
        PromotionDialog(
            side = live.game.sideToMove,
            onChoose = viewModel.host::choosePromotion,
            onCancel = viewModel.host::cancelPromotion,
        )
    }
}
