/*
 * Lists the server's arenas from the view model's state flow and shows exactly one of four things:
 * a spinner, an error with retry, an empty message, or the list of arena cards. Opening a card
 * hands its id to onOpenArena. arenaStatusLabel turns a status string into a label resource and is
 * shared with the lobby screen.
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
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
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
import app.garnerio.chess960.ui.theme.Palette
import app.garnerio.protocol.ArenaInfo

/** The arenas on the server; opening one shows its lobby. */
@Composable
fun ArenaListScreen(
    onOpenArena: (arenaId: String) -> Unit,
    viewModel: ArenaListViewModel = hiltViewModel(),
) {
    // Collecting with the lifecycle stops collection while the screen is below the started state.
    val ui by viewModel.uiState.collectAsStateWithLifecycle()
    Scaffold(modifier = Modifier.fillMaxSize()) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).padding(20.dp)) {
            Text(stringResource(R.string.arena_list_title), style = MaterialTheme.typography.headlineMedium)
            Spacer(Modifier.height(12.dp))
            // Branch order matters: loading wins over error, and error wins over a list that is
            // still held. So after a failed refresh, the error shows even if earlier arenas remain
            // in the state.
            when {
                ui.loading -> CircularProgressIndicator(Modifier.align(Alignment.CenterHorizontally))
                ui.error -> {
                    Text(stringResource(R.string.online_error), color = Palette.coral)
                    // Retry calls the same refresh the view model runs at creation.
                    TextButton(onClick = viewModel::refresh) { Text(stringResource(R.string.puzzle_retry)) }
                }
                ui.arenas.isEmpty() -> Text(stringResource(R.string.arena_list_empty))
                else -> LazyColumn {
                    // Keying items by arena id keeps each row's identity stable when a refresh
                    // reorders or replaces the list.
                    items(ui.arenas, key = { it.id }) { a -> ArenaCard(a) { onOpenArena(a.id) } }
                }
            }
        }
    }
}

@Composable
private fun ArenaCard(arena: ArenaInfo, onOpen: () -> Unit) {
    // The whole card and its button both call onOpen, so tapping either one opens the lobby.
    Card(onClick = onOpen, modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Row(
            Modifier.padding(12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f)) {
                Text("${arena.name} · ${arena.timeControl}", style = MaterialTheme.typography.titleSmall)
                Text(
                    "${stringResource(arenaStatusLabel(arena.status))} · ${stringResource(R.string.arena_players_count)}: ${arena.players}",
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // arenaStatusLabel maps only "starting" and "finished" to their own labels. Any other
            // value, including null, shows the running label; for example, "running" or null both
            // give arena_running.
            TextButton(onClick = onOpen) { Text(stringResource(R.string.arena_open_lobby)) }
        }
    }
}

/** Label of an arena status ("starting", "running", "finished"). */
internal fun arenaStatusLabel(status: String?): Int = when (status) {
    "starting" -> R.string.arena_starting
    "finished" -> R.string.arena_finished
    else -> R.string.arena_running
}
