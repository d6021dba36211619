/*
 * Shows a read-only, live spectator view of an arena game, driven by SpectateViewModel's UI state.
 * SpectateScreen collects the state flow, and separately collects a replay flow whose game ids are
 * sent to onReplay. With no game state it shows an expired message, an error or a spinner. With a
 * game, black's info sits above a white-oriented, non-interactive board and white's info sits
 * below it. Undo coin flights are started from the latest undo and drawn in an overlay above the
 * layout, and SpectateOver adds a result panel once a result arrives.
 */
package app.garnerio.chess960.ui.screens.arena

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
import app.garnerio.chess960.ui.components.BoardView
import app.garnerio.chess960.ui.components.CapturedStripFor
import app.garnerio.chess960.ui.components.GameLayout
import app.garnerio.chess960.ui.components.PlayerWithUndoCoins
import app.garnerio.chess960.ui.components.UndoCoinFlightEffect
import app.garnerio.chess960.ui.components.UndoCoinFlightOverlay
import app.garnerio.chess960.ui.components.VisualMove
import app.garnerio.chess960.ui.components.rememberReduceMotion
import app.garnerio.chess960.ui.components.rememberUndoCoinFlight
import app.garnerio.chess960.ui.screens.game.LocalResult
import app.garnerio.chess960.ui.screens.game.resultTitle
import app.garnerio.chess960.ui.theme.Palette
import app.garnerio.protocol.Protocol
import app.garnerio.rules.Color
import app.garnerio.rules.GameState

/**
 * SpectateOver compares the result against this string and hides the replay button when they
 * match.
 */
private const val RESULT_ABORTED = "aborted"

/**
 * Live view of a running arena game for spectators.
 *
 * Finished games route to [onReplay] so spectators can open the game in the replay viewer;
 * a rematch of the watched game can be followed through [onSpectate].
 */
@Composable
fun SpectateScreen(
  onReplay: (gameId: String) -> Unit,
  onSpectate: (gameId: String) -> Unit,
  viewModel: SpectateViewModel = hiltViewModel(),
) {
  // The state is collected only while the lifecycle is at least STARTED, so every read of ui below
  // reflects the latest emission once collection resumes.
  val ui by viewModel.uiState.collectAsStateWithLifecycle()
  // Spectator coin-flight effect for undo tokens.
  val coinFlights = rememberUndoCoinFlight()

  // Keyed on Unit, so one collector lives as long as this composition, and every game id the view
  // model emits is passed to onReplay.
  LaunchedEffect(Unit) { viewModel.replay.collect { onReplay(it) } }
  // Keyed on the undo's timestamp so each new undo re-animates.
  UndoCoinFlightEffect(
    coinFlights, ui.lastUndo,
    atMs = ui.lastUndo?.at ?: 0L,
    from = ui.lastUndo?.by,
    to = ui.lastUndo?.by?.opponent,
  )

  // The game view is wrapped in a Box so the coin-flight overlay can cover the whole screen.
  Scaffold(modifier = Modifier.fillMaxSize()) { innerPadding ->
    val g = ui.game
    // The branch order matters: expired wins over error, and the spinner appears only when neither
    // flag is set.
    if (g == null) {
      Column(
        Modifier
          .fillMaxSize()
          .padding(innerPadding)
          .padding(12.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start,
      ) {
        when {
          // The column aligns its children to the start, so each child sets its own centre
          // alignment.
          ui.expired -> Text(stringResource(R.string.game_expired, Protocol.GAME_RETENTION_DAYS), Modifier.align(Alignment.CenterHorizontally))
          ui.error -> Text(stringResource(R.string.spectate_unavailable), Modifier.align(Alignment.CenterHorizontally))
          else -> CircularProgressIndicator(Modifier.align(Alignment.CenterHorizontally))
        }
      }
    } else {
      Box(
        Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
      ) {
      // The insets and margin are applied to the layout only, so the overlay drawn later in the
      // same Box also covers the area under the insets.
      GameLayout(
        modifier = Modifier
          .fillMaxSize()
          .padding(innerPadding)
          .padding(8.dp),
        headerRow = {
          Text(
            stringResource(R.string.game_players_vs, ui.whiteNick, ui.blackNick),
            Modifier.align(Alignment.CenterHorizontally),
            style = MaterialTheme.typography.titleMedium,
          )
          if (ui.delayed) {
            // This note appears only when ui.delayed is true.
            Text(
              stringResource(R.string.spectate_delay_note),
              Modifier.align(Alignment.CenterHorizontally),
              style = MaterialTheme.typography.bodySmall,
            )
          }
          if (ui.spectators > 0) {
            // A count of zero hides this line.
            Text(
              stringResource(R.string.spectate_watchers, ui.spectators),
              Modifier.align(Alignment.CenterHorizontally),
              style = MaterialTheme.typography.bodySmall,
            )
          }
          // Black undo coins and captured pieces at the top.
          Spacer(Modifier.height(8.dp))
          if (ui.undoTokens > 0) {
            // The coin rows appear only when the game has undo tokens. flightKey uses the same
            // Color values that are passed as from and to in UndoCoinFlightEffect.
            PlayerWithUndoCoins(
              name = ui.blackNick,
              coins = ui.blackTokens,
              flight = coinFlights,
              flightKey = Color.BLACK,
            )
          }
          CapturedStripFor(g, Color.BLACK, Modifier.align(Alignment.Start))
        },
        belowBoard = {
          // White captured pieces, undo coins and the result panel at the bottom.
          CapturedStripFor(g, Color.WHITE, Modifier.align(Alignment.Start))
          if (ui.undoTokens > 0) {
            // Coins come after the captured strip here and before it at the top, so each player's
            // coins sit farthest from the board.
            PlayerWithUndoCoins(
              name = ui.whiteNick,
              coins = ui.whiteTokens,
              flight = coinFlights,
              flightKey = Color.WHITE,
            )
          }
          SpectateOver(
            ui = ui,
            onReplay = { onReplay(viewModel.gameId) },
            onSpectate = onSpectate,
          )
        },
        board = { boardModifier ->
          BoardView(
            gameState = g,
            orientation = Color.WHITE,
            selected = null,
            legalTargets = emptySet(),
            lastMove = ui.lastMove?.let { listOf(VisualMove(it.from, it.to, null)) } ?: emptyList(),
            captureEvent = null,
            interactive = false,
            captureAnimationsEnabled = true,
            shortAnimations = rememberReduceMotion(),
            modifier = boardModifier,
          )
        },
      )
      // Full-screen overlay drawn above the game layout.
      UndoCoinFlightOverlay(
        state = coinFlights,
        modifier = Modifier.fillMaxSize(),
      )
      }
    }
  }
}

/**
 * Draws the result panel below the board, with a title, an optional button that opens the replay,
 * and an optional link to a rematch.
 */
@Composable
private fun SpectateOver(ui: SpectateUiState, onReplay: () -> Unit, onSpectate: (String) -> Unit) {
  // While the game has no result, nothing is drawn.
  val result = ui.result ?: return
  Column(
    Modifier.fillMaxWidth().padding(top = 8.dp),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    // If LocalResult.fromServer returns null for a result, the title falls back to the generic
    // string filled with the raw value. For example, a result of "draw" that maps to nothing
    // produces spectate_over formatted with "draw".
    val title = LocalResult.fromServer(result, ui.reason)
      ?.let { resultTitle(it) }
      ?: stringResource(R.string.spectate_over, result)
    Text(title, color = Palette.coral)
    if (result != RESULT_ABORTED) {
      // This calls onReplay, which SpectateScreen wires to open the replay with viewModel.gameId.
      TextButton(onClick = onReplay) { Text(stringResource(R.string.common_ok)) }
    }
    // The rematch link is checked separately from the result, so it also appears after an aborted
    // game whenever rematchId is set.
    ui.rematchId?.let { next ->
      Text(stringResource(R.string.spectate_rematch), style = MaterialTheme.typography.bodySmall)
      TextButton(onClick = { onSpectate(next) }) { Text(stringResource(R.string.spectate_watch_rematch)) }
    }
  }
}
