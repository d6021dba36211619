/*
 * Shows the result of joining a challenge, using a view model supplied through Hilt. The screen
 * reads a state flow to decide what to draw. It separately collects a target flow, and each event
 * picks one of three navigation callbacks by game id. While the state is Joining a centered
 * spinner shows; an Error state maps its code to a message and offers a back button that calls
 * onExit.
 */
package app.garnerio.chess960.ui.screens.challenge

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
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
import app.garnerio.chess960.ui.theme.Palette
import app.garnerio.protocol.Protocol

@Composable
fun JoinChallengeScreen(
    onJoined: (gameId: String) -> Unit,
    onWatch: (gameId: String) -> Unit,
    onReplay: (gameId: String) -> Unit,
    onExit: () -> Unit,
    viewModel: JoinChallengeViewModel = hiltViewModel(),
) {
    // State collection pauses while the lifecycle is below STARTED, so the screen only redraws
    // while it is visible.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // Keyed on Unit, so collection starts once when the screen enters composition and is cancelled
    // when it leaves; each emitted target triggers exactly one callback with its game id.
    LaunchedEffect(Unit) {
        viewModel.target.collect { t ->
            when (t) {
                is JoinTarget.Play -> onJoined(t.gameId)
                is JoinTarget.Watch -> onWatch(t.gameId)
                is JoinTarget.Replay -> onReplay(t.gameId)
            }
        }
    }

    Scaffold(modifier = Modifier.fillMaxSize()) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(20.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            when (val s = state) {
                JoinUiState.Joining -> {
                    // Each child sets its own horizontal centering, which overrides the column's
                    // Start alignment.
                    CircularProgressIndicator(Modifier.align(Alignment.CenterHorizontally))
                }
                is JoinUiState.Error -> {
                    // Known codes get specific text, and the expired message takes the retention
                    // day count as a format argument; any other code falls back to the generic
                    // online error text.
                    val msg = when (s.code) {
                        "expired" -> stringResource(R.string.game_expired, Protocol.GAME_RETENTION_DAYS)
                        "update_required" -> stringResource(R.string.join_update_required)
                        "blocked" -> stringResource(R.string.join_blocked)
                        "not_found" -> stringResource(R.string.join_not_found)
                        else -> stringResource(R.string.online_error)
                    }
                    androidx.compose.material3.Text(
                        text = msg,
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        color = Palette.coral,
                    )
                    androidx.compose.material3.TextButton(
                        onClick = onExit,
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                    ) { androidx.compose.material3.Text(stringResource(R.string.back)) }
                }
            }
        }
    }
}
