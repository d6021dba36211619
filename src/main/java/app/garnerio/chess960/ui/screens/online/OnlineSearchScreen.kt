/*
 * A matchmaking screen that renders OnlineSearchViewModel's state and forwards a match to the
 * caller. The pool pills, the search button and cancel call the view model, which flips searching
 * and error. The matched game id arrives on the separate connected flow, not in the UI state.
 */
package app.garnerio.chess960.ui.screens.online

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import app.garnerio.chess960.ui.components.ChoicePills
import app.garnerio.chess960.ui.theme.Palette
import app.garnerio.protocol.Protocol

/** Find an opponent in a rated pool; a match opens the game, cancel leaves. */
@Composable
fun OnlineSearchScreen(
    onGameConnected: (gameId: String) -> Unit,
    onCancel: () -> Unit,
    viewModel: OnlineSearchViewModel = hiltViewModel(),
) {
    val ui by viewModel.uiState.collectAsStateWithLifecycle()
    // connected replays its last id, so a match emitted before this collector starts is still
    // delivered. It also fires again if the screen is composed anew with the same view model.
    LaunchedEffect(Unit) { viewModel.connected.collect { onGameConnected(it) } }

    Scaffold(modifier = Modifier.fillMaxSize()) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(20.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(stringResource(R.string.online_search_title), style = MaterialTheme.typography.headlineMedium)
            Spacer(Modifier.height(16.dp))
            // The pills are disabled while searching, and setPool ignores changes then too, so the
            // pool can't change under a running search.
            ChoicePills(
                options = listOf(Protocol.POOL_BLITZ, Protocol.POOL_RAPID),
                selected = ui.pool,
                label = { stringResource(if (it == Protocol.POOL_BLITZ) R.string.online_pool_blitz else R.string.online_pool_rapid) },
                onSelect = viewModel::setPool,
                enabled = !ui.searching,
            )
            Spacer(Modifier.height(16.dp))
            // The order matters: the locked state wins over searching and error, and search itself
            // refuses to start while locked.
            when {
                !ui.ratingUnlocked -> {
                    Text(stringResource(R.string.online_rating_locked))
                    Spacer(Modifier.height(8.dp))
                    // onCancel leaves this screen; the label points the player to the lessons
                    // whose completion unlocks rated play.
                    Button(onClick = onCancel) { Text(stringResource(R.string.online_go_learn)) }
                }
                ui.searching -> {
                    CircularProgressIndicator()
                    Spacer(Modifier.height(8.dp))
                    Text(stringResource(R.string.online_searching))
                    TextButton(onClick = viewModel::cancel) { Text(stringResource(R.string.online_cancel_search)) }
                }
                else -> {
                    // error is set only by a failed search and cleared when a new one starts, so
                    // it shows until the next attempt.
                    if (ui.error) Text(stringResource(R.string.online_error), color = Palette.coral)
                    Button(onClick = viewModel::search, modifier = Modifier.fillMaxWidth()) {
                        Text(stringResource(R.string.online_search_title))
                    }
                }
            }
        }
    }
}
