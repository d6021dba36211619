/*
 * Renders a read-only replay of a game: the state from ReplayViewModel is collected and the
 * position at index ply of states is drawn on a non-interactive board, with captured-piece strips
 * above and below it. The navigation buttons call seek with a step of one or with the WHOLE_GAME
 * sentinel, and the view model's updated ply recomposes the whole screen. Sharing sends either the
 * PGN or a deep link to the displayed ply, and each share records an analytics event first. The
 * analysis button calls onAnalyze only when prepareAnalysis succeeds, and while loading or with no
 * states only a spinner or an error message is shown.
 */
package app.garnerio.chess960.ui.screens.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import app.garnerio.chess960.R
import app.garnerio.chess960.analytics.AnalyticsViewModel
import app.garnerio.chess960.core.ShareUtil
import app.garnerio.chess960.ui.DeepLinkRouter
import app.garnerio.chess960.ui.components.BoardView
import app.garnerio.chess960.ui.components.CapturedStripFor
import app.garnerio.chess960.ui.components.GameLayout
import app.garnerio.chess960.ui.components.VisualMove
import app.garnerio.chess960.ui.components.chessStringResource
import app.garnerio.rules.Color

/** Sentinelle viewModel.seek : avance/recule jusqu'au début ou à la fin. */
private const val WHOLE_GAME = 10_000

/** Lecteur de partie : navigation coup par coup + partage du PGN. */
@Composable
fun ReplayScreen(
    onAnalyze: () -> Unit,
    viewModel: ReplayViewModel = hiltViewModel(),
) {
    // Every read below comes from this snapshot; states holds one position per ply, with index 0
    // as the start position, so ply has to stay within the bounds of states for the indexing below
    // to work.
    val s by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // A second Hilt view model, used here only to record share events.
    val analytics: AnalyticsViewModel = hiltViewModel()
    // Keying remember on analytics keeps one lambda across recompositions, and both share buttons
    // reuse it to log "share_used" with source "replay".
    val trackShare = remember(analytics) { { analytics.track("share_used", mapOf("source" to "replay")) } }

    Scaffold(Modifier.fillMaxSize()) { inner ->
        if (s.loading || s.states.isEmpty()) {
            // Empty states is guarded along with loading because states[s.ply] below would throw
            // if no position had been loaded.
            Column(Modifier.fillMaxSize().padding(inner).padding(12.dp), verticalArrangement = Arrangement.Center) {
                // The error message replaces the spinner; expired only chooses which of the two
                // messages is shown.
                if (s.error) {
                    // Distingue "partie expirée" des autres erreurs.
                    val msg = if (s.expired) stringResource(R.string.game_expired, 30)
                              else stringResource(R.string.online_error)
                    Text(msg, Modifier.align(Alignment.CenterHorizontally))
                } else {
                    CircularProgressIndicator(Modifier.align(Alignment.CenterHorizontally))
                }
            }
            // Returning from the Scaffold content lambda skips the board layout for this
            // composition.
            return@Scaffold
        }
        // Moves are offset by one from states, because the position at ply n is reached by
        // moves[n-1]. At ply 3, moves[2] is highlighted, and at ply 0 there is no move to
        // highlight.
        val last = if (s.ply > 0) s.moves[s.ply - 1] else null

        // The header, the board and the area below it all read states[s.ply], so the captured
        // strips always match the drawn position, with Black's strip on top to suit the fixed
        // White orientation.
        GameLayout(
            modifier = Modifier.fillMaxSize().padding(inner).padding(8.dp),
            headerRow = {
                // Numéro SP de la position ; en asymétrique, SP des Noirs en plus.
                val caption = s.blackSp?.let { chessStringResource(R.string.game_position_asym, s.spNumber, it) }
                    ?: chessStringResource(R.string.game_position_sp, s.spNumber)
                Text(
                    caption,
                    Modifier.align(Alignment.CenterHorizontally),
                    style = MaterialTheme.typography.labelLarge,
                )
                Spacer(Modifier.height(8.dp))
                CapturedStripFor(s.states[s.ply], Color.BLACK, Modifier.align(Alignment.Start))
            },
            belowBoard = {
                CapturedStripFor(s.states[s.ply], Color.WHITE, Modifier.align(Alignment.Start))
                Spacer(Modifier.height(8.dp))
                Text(chessStringResource(R.string.replay_ply, s.ply, s.states.lastIndex), Modifier.align(Alignment.CenterHorizontally))
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                    // The negative sentinel rewinds to the start and the positive one jumps to the
                    // end, as the constant's contract describes.
                    TextButton(onClick = { viewModel.seek(-WHOLE_GAME) }) { Text("|◀◀") }
                    TextButton(onClick = { viewModel.seek(-1) }) { Text("◀") }
                    TextButton(onClick = { viewModel.seek(1) }) { Text("▶") }
                    TextButton(onClick = { viewModel.seek(WHOLE_GAME) }) { Text("▶▶|") }
                    // Shares the full PGN whatever ply is displayed, and the event is tracked
                    // before the share sheet opens.
                    TextButton(onClick = { trackShare(); ShareUtil.share(context, s.pgn) }) { Text(stringResource(R.string.replay_share_pgn)) }
                    // Partage par lien vers la partie, au coup affiché.
                    if (s.gameId.isNotBlank()) {
                        // The link carries the current ply, so it opens the game at the displayed
                        // move; it is offered only when there is a non-blank game id to build it
                        // from.
                        val link = stringResource(R.string.share_game_text, DeepLinkRouter.gameUrl(s.gameId, s.ply))
                        IconButton(onClick = { trackShare(); ShareUtil.share(context, link) }) {
                            Icon(Icons.Filled.Share, stringResource(R.string.challenge_share))
                        }
                    }
                }
                if (s.moves.isNotEmpty()) {
                    // The boolean from prepareAnalysis gates navigation, so a failed preparation
                    // leaves the user on the replay; the button appears only when the game has at
                    // least one move.
                    TextButton(onClick = { if (viewModel.prepareAnalysis()) onAnalyze() }, modifier = Modifier.align(Alignment.CenterHorizontally)) {
                        Text(stringResource(R.string.analyze_game))
                    }
                }
            },
            board = { mod ->
                BoardView(
                    gameState = s.states[s.ply],
                    orientation = Color.WHITE,
                    selected = null,
                    legalTargets = emptySet(),
                    lastMove = last?.let { listOf(VisualMove(it.from, it.to, null)) } ?: emptyList(),
                    captureEvent = null,
                    interactive = false,
                    captureAnimationsEnabled = false,
                    shortAnimations = false,
                    premove = null,
                    onSquareTap = {},
                    onDragStart = {},
                    onDrop = { _, _ -> },
                    modifier = mod,
                )
            },
        )
    }
}
