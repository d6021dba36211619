/*
 * A puzzle hub list that shows PuzzleHubViewModel's figures and turns each tap into a mode string
 * for onStart. The daily and mix cards pass fixed modes from PuzzleSolveViewModel. Each theme card
 * passes the theme prefix followed by the theme key, so the mode carries which theme was picked.
 * The view model's themes list drives both the theme cards and their solved counts.
 */
package app.garnerio.chess960.ui.screens.puzzles

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.garnerio.chess960.R
import app.garnerio.chess960.ui.components.chessStringResource

/** The puzzle hub: daily puzzle, mixed puzzles and one entry per theme. [onStart] gets the mode. */
@Composable
fun PuzzleHubScreen(
    onStart: (mode: String) -> Unit,
    viewModel: PuzzleHubViewModel = hiltViewModel(),
) {
    val ui by viewModel.uiState.collectAsStateWithLifecycle()
    // The view model already loads once in init. This call reloads each time the hub enters
    // composition, so the figures are current when it is shown again, at the cost of a second load
    // on first show.
    LaunchedEffect(Unit) { viewModel.refresh() }

    Scaffold(modifier = Modifier.fillMaxSize()) { inner ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(inner).padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item {
                Text(stringResource(R.string.puzzles_title), style = MaterialTheme.typography.headlineSmall)
                // The rating reads 0 until the first load completes.
                Text(chessStringResource(R.string.puzzles_rating, ui.rating), style = MaterialTheme.typography.titleSmall)
                Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                    Text("${stringResource(R.string.puzzles_total)}: ${ui.solvedTotal}")
                    Text("${stringResource(R.string.puzzles_streak)}: ${ui.dailyStreak}")
                }
            }
            item {
                HubCard(
                    title = stringResource(R.string.puzzles_daily_title),
                    subtitle = stringResource(if (ui.dailySolved) R.string.puzzles_daily_done else R.string.puzzles_daily_pending),
                    onClick = { onStart(PuzzleSolveViewModel.MODE_DAILY) },
                )
            }
            item {
                HubCard(
                    title = stringResource(R.string.puzzles_mix),
                    subtitle = null,
                    onClick = { onStart(PuzzleSolveViewModel.MODE_MIX) },
                )
            }
            item { Text(stringResource(R.string.puzzles_themes), style = MaterialTheme.typography.titleMedium) }
            // Items are keyed by theme key, and a LazyColumn rejects duplicate keys, so the themes
            // list must not repeat a key. A theme with no solved entry shows 0.
            items(ui.themes, key = { it }) { theme ->
                HubCard(
                    title = themeLabel(theme),
                    subtitle = "${stringResource(R.string.puzzles_total)}: ${ui.solvedByTheme[theme] ?: 0}",
                    onClick = { onStart(PuzzleSolveViewModel.MODE_THEME_PREFIX + theme) },
                )
            }
        }
    }
}

@Composable
private fun HubCard(title: String, subtitle: String?, onClick: () -> Unit) {
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp), horizontalAlignment = Alignment.Start) {
            Text(title, style = MaterialTheme.typography.titleMedium)
            if (subtitle != null) Text(subtitle, style = MaterialTheme.typography.bodyMedium)
        }
    }
}
