/*
 * Draws an arena lobby from the view model's state. Until the arena is loaded, it shows a spinner
 * or an error with a back button. Once loaded, it shows the status with a countdown or time left,
 * join or berserk controls, and one scrolling list with the standings followed by the live games.
 * Pairings arrive through a separate flow, and each one navigates straight to its game. clock
 * formats the durations as minutes and seconds.
 */
package app.garnerio.chess960.ui.screens.arena

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.delay

import app.garnerio.chess960.R
import app.garnerio.chess960.core.Constants
import app.garnerio.chess960.ui.theme.Palette

/**
 * An arena's lobby: status, time left, standings and the live games to watch; join to be paired
 * (each pairing opens its game), berserk for the next pairing.
 */
@Composable
fun ArenaLobbyScreen(
    onOpenGame: (gameId: String) -> Unit,
    onOpenSpectate: (gameId: String) -> Unit,
    onBack: () -> Unit,
    viewModel: ArenaLobbyViewModel = hiltViewModel(),
) {
    val ui by viewModel.uiState.collectAsStateWithLifecycle()
    // Keyed on Unit, this collector starts once and runs as long as the screen stays composed, so
    // every pairing the view model emits opens its game.
    LaunchedEffect(Unit) { viewModel.paired.collect { onOpenGame(it) } }

    Scaffold(modifier = Modifier.fillMaxSize()) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).padding(20.dp)) {
            val arena = ui.arena
            // With no arena loaded, only the error or spinner is drawn, and return@Column skips
            // the rest of the column.
            if (arena == null) {
                if (ui.error) {
                    Text(stringResource(R.string.online_error), color = Palette.coral)
                    TextButton(onClick = onBack) { Text(stringResource(R.string.back)) }
                } else {
                    CircularProgressIndicator(Modifier.align(Alignment.CenterHorizontally))
                }
                return@Column
            }
            Text("${arena.name} · ${arena.timeControl}", style = MaterialTheme.typography.headlineSmall)
            Text(stringResource(arenaStatusLabel(ui.status)), style = MaterialTheme.typography.bodyMedium)
            if (ui.status == "starting") {
                // The ticker runs only while the status is "starting". When the status changes,
                // produceState leaves the composition and its loop is cancelled. It updates now
                // once a second so the countdown redraws.
                val now by produceState(System.currentTimeMillis()) {
                    while (true) {
                        delay(1000)
                        value = System.currentTimeMillis()
                    }
                }
                // Once startsAt has passed, the difference is negative and clock shows 0:00 until
                // the status changes.
                Text("${stringResource(R.string.arena_starts_in)} ${clock(arena.startsAt - now)}")
            } else if (ui.joined && ui.status == "running") {
                // Time left is shown only to joined players in a running arena, and it uses the
                // view model's msLeft instead of the local ticker.
                Text("${stringResource(R.string.arena_time_left)} ${clock(ui.msLeft)}")
            }
            Spacer(Modifier.height(12.dp))
            if (!ui.joined) {
                if (ui.error) Text(stringResource(R.string.online_error), color = Palette.coral)
                // Join stays visible in a finished arena but is disabled. A load or join error, if
                // any, appears just above it.
                Button(onClick = viewModel::join, enabled = ui.status != "finished", modifier = Modifier.fillMaxWidth()) {
                    Text(stringResource(R.string.arena_join))
                }
            } else if (ui.status != "finished") {
                Text(stringResource(R.string.arena_pairing_hint), style = MaterialTheme.typography.bodySmall)
                // Once berserk is armed, the button gives way to a notice, so it cannot be armed
                // twice for the same pairing.
                if (ui.berserk) {
                    Text(stringResource(R.string.arena_berserk_armed), color = Palette.coral)
                } else {
                    OutlinedButton(onClick = viewModel::berserk) { Text(stringResource(R.string.arena_berserk)) }
                }
            }
            Spacer(Modifier.height(12.dp))
            Text(stringResource(R.string.arena_standings), style = MaterialTheme.typography.titleMedium)
            LazyColumn {
                // Each standings entry splits into a nick and a score, and the rank shown is its
                // position in the list plus one.
                itemsIndexed(ui.standings) { i, (nick, score) ->
                    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                        Text("${i + 1}. $nick")
                        Text("$score")
                    }
                }
                // Games follow the standings in the same list. Each entry gives a game id and its
                // players' nicks, joined with a dash, and Watch passes that id to onOpenSpectate.
                items(ui.games.toList()) { (gameId, nicks) ->
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                        Text(nicks.joinToString(" – "))
                        TextButton(onClick = { onOpenSpectate(gameId) }) { Text(stringResource(R.string.arena_watch)) }
                    }
                }
            }
        }
    }
}

/** m:ss of a duration in milliseconds, never negative. */
private fun clock(ms: Long): String {
    // Negative durations are clamped to 0 before the conversion to whole seconds, so an overdue
    // countdown reads 0:00.
    val s = ms.coerceAtLeast(0) / Constants.MS_IN_SECOND
    // Minutes are not capped at 59. For example, 125 s gives "2:05" and 3700 s gives "61:40".
    return "%d:%02d".format(s / 60, s % 60)
}
