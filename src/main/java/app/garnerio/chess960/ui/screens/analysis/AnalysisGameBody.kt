/*
 * Builds the lower part of the analysis game column: white's captured-piece strip, a progress bar
 * while loading and, once an analysis result exists, the comment panel, eval graph, elapsed time
 * with a Resume button, and the move list. Every part reads the shared AnalysisUiState through the
 * held State, so each read of uiState.value inside the lambda makes the column recompose when that
 * state changes. View-model callbacks are passed as remembered reference objects, so the children
 * get the same callback instances on every recomposition. The wide flag picks the graph size and
 * whether the move list takes the column's leftover space.
 */
package app.garnerio.chess960.ui.screens.analysis

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import app.garnerio.chess960.R
import app.garnerio.chess960.ui.components.CapturedStripFor
import app.garnerio.rules.Color

/** Body composition logic for `GameLayout`. */
internal class AnalysisGameBody(
    private val uiState: State<AnalysisUiState>,
    private val viewModel: AnalysisViewModel,
    private val wide: Boolean,
    private val listState: LazyListState,
    private val onResume: () -> Unit,
) {
    /**
     * Held as a property, so the same lambda is reused for the life of this object; with no
     * boardState the captured strip is skipped.
     */
    val invoke: @Composable ColumnScope.() -> Unit = { uiState.value.boardState?.let { CapturedStripFor(it, Color.WHITE, Modifier.align(Alignment.Start)) }
            Spacer(Modifier.height(8.dp))
            if (uiState.value.loading) {
                // Passing progress as a lambda lets the indicator read it while drawing, instead
                // of recomposing this column on each progress update.
                LinearProgressIndicator({ uiState.value.progress }, modifier = Modifier.fillMaxWidth())
                Text(stringResource(R.string.analysis_progress), style = MaterialTheme.typography.bodySmall, modifier = Modifier.align(Alignment.CenterHorizontally))
            }
            val analysis = uiState.value.analysis
            if (analysis != null) {
                val selectedMove = uiState.value.selectedMove
                val showBest = uiState.value.showBest
                // remember(viewModel) keeps one reference object until the view model instance
                // changes.
                CommentPanel(selectedMove, showBest, remember(viewModel) { ToggleShowBestReference(viewModel) })
                Spacer(Modifier.height(8.dp))
                EvalGraph(analysis.moves, uiState.value.selectedPly, analysis.keyMomentPly,
                    remember(viewModel) { SelectPlyFromGraphReference(viewModel) }, if (wide) EVAL_GRAPH_WIDE_DP.dp else EVAL_GRAPH_DP.dp)
                Spacer(Modifier.height(8.dp))
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                    // Milliseconds become fractional seconds for the format string; for example,
                    // 2500 ms gives 2.5.
                    Text(stringResource(R.string.analysis_elapsed, analysis.elapsedMs / 1000f),
                        style = MaterialTheme.typography.bodySmall)
                    Spacer(Modifier.width(16.dp))
                    // The button is enabled only while a ply is selected, and onResume runs only
                    // when prepareResume returns true.
                    Button(onClick = { if (viewModel.prepareResume()) { onResume() } }, enabled = uiState.value.selectedPly != null,
                        content = AnalysisGameResumeButtonContent)
                }
                Spacer(Modifier.height(8.dp))
                // In the wide layout, weight(1f) lets the list fill the column's remaining height;
                // the narrow layout keeps its natural size.
                MoveList(analysis.moves, analysis.keyMomentPly, uiState.value.selectedPly,
                    listState, remember(viewModel) { SelectPlyFromListReference(viewModel) },
                    if (wide) Modifier.weight(1f) else Modifier,
                    !wide)
            } }
}

/** The Resume button's label. */
internal val AnalysisGameResumeButtonContent: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.analysis_resume)) }
