/*
 * Builds the lower part of the puzzle-solving screen from the current PuzzleUiState, choosing its
 * controls by puzzle phase and sending each button press to a PuzzleSolveViewModel method or to
 * onExit. A solved or failed puzzle gets a result panel and an explanation section with replay,
 * while a puzzle still being solved gets only a hint button as long as hints remain. An exit
 * button follows in every phase. The function extends ColumnScope so its children can be centred
 * with align inside the caller's column.
 */
package app.garnerio.chess960.ui.screens.puzzles

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import app.garnerio.chess960.R
import app.garnerio.chess960.ui.components.ResultKind
import app.garnerio.chess960.ui.components.ResultPanel
import app.garnerio.chess960.ui.components.RsButton
import app.garnerio.chess960.ui.components.RsGhostButton
import app.garnerio.chess960.ui.theme.Dimens

@Composable
internal fun ColumnScope.PuzzleSolveScreenGameLayout(
    uiState: State<PuzzleUiState>,
    viewModel: PuzzleSolveViewModel,
    onExit: () -> Unit,
) {
    Spacer(Modifier.height(12.dp))

    // Reading uiState.value here subscribes this composable to the state, so a phase change
    // recomposes it and swaps the block shown.
    when (uiState.value.phase) {
        PuzzlePhase.SOLVED -> {
            ResultPanel(
                kind = ResultKind.SUCCESS,
                title = stringResource(R.string.puzzle_solved),
                subtitle = solutionExplanation(uiState.value, false),
                content = {
                    RsButton(
                        text = stringResource(R.string.puzzle_next),
                        onClick = remember(viewModel) { viewModel::nextPuzzle },
                        modifier = Modifier.fillMaxWidth().padding(top = Dimens.spaceS),
                    )
                },
            )

            ExplanationSection(
                ui = uiState.value,
                onReplay = remember(viewModel) { viewModel::replaySolution },
            )
        }

        PuzzlePhase.FAILED -> {
            ResultPanel(
                kind = ResultKind.FAIL,
                title = stringResource(R.string.puzzle_failed),
                subtitle = solutionExplanation(uiState.value, true),
                content = {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(top = Dimens.spaceS),
                        horizontalArrangement = Arrangement.spacedBy(Dimens.spaceS),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Both buttons take weight 1f, so they split the row width equally after
                        // the spaceS gap.
                        RsGhostButton(
                            text = stringResource(R.string.puzzle_retry),
                            onClick = remember(viewModel) { viewModel::retry },
                            modifier = Modifier.weight(1f),
                        )
                        RsButton(
                            text = stringResource(R.string.puzzle_next),
                            onClick = remember(viewModel) { viewModel::nextPuzzle },
                            modifier = Modifier.weight(1f),
                        )
                    }
                },
            )

            ExplanationSection(
                ui = uiState.value,
                onReplay = remember(viewModel) { viewModel::replaySolution },
            )
        }

        PuzzlePhase.SOLVING -> {
            val hintsShown = uiState.value.hintsShown
            // The hint button stays while fewer than MAX_HINTS hints have been shown and
            // disappears once hintsShown reaches that count.
            if (hintsShown < PuzzleSolveViewModel.MAX_HINTS) {
                OutlinedButton(
                    onClick = remember(viewModel) { viewModel::showHint },
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                ) {
                    Text(stringResource(R.string.driving_show_hint))
                }
            }
        }
    }

    Spacer(Modifier.height(4.dp))
    // This button sits outside the when, so it shows in every phase and calls onExit directly
    // rather than going through the view model.
    TextButton(
        onClick = onExit,
        modifier = Modifier.align(Alignment.CenterHorizontally),
    ) {
        Text(stringResource(R.string.deepline_exit))
    }
}
