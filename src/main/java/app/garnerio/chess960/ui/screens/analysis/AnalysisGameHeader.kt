/*
 * Draws the top of the analysis game layout: a centered title, a small gap, then black's
 * captured-piece strip. The strip reads boardState from the shared State, so it appears only once
 * a board state exists.
 */
package app.garnerio.chess960.ui.screens.analysis

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import app.garnerio.chess960.R
import app.garnerio.chess960.ui.components.CapturedStripFor
import app.garnerio.rules.Color

/** Header composition logic for `GameLayout`. */
internal class AnalysisGameHeader(private val uiState: State<AnalysisUiState>) {
    /**
     * Reading uiState.value inside the lambda ties this header's recomposition to state changes;
     * the title itself is fixed.
     */
    val invoke: @Composable ColumnScope.() -> Unit = { Text(stringResource(R.string.analysis_title), style = MaterialTheme.typography.headlineSmall, modifier = Modifier.align(Alignment.CenterHorizontally))
            Spacer(Modifier.height(8.dp))
            uiState.value.boardState?.let { CapturedStripFor(it, Color.BLACK, Modifier.align(Alignment.Start)) } }
}
