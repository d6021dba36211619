/*
 * Draws the local player's half of an online game screen: commentary bubble, clock, captured
 * pieces, name with undo coins, then either live controls or the end-of-game panel, and snackbars
 * for a received phrase or an undo notice. The constructor captures state holders and callbacks,
 * and invoke reads them, so each recomposition shows current UI state. Buttons either set the
 * shared phrase and report flags or send events to the view model. The caller must supply the
 * ColumnScope of the enclosing column, which is used for alignment.
 */
package app.garnerio.chess960.ui.screens.online

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Snackbar
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import app.garnerio.chess960.R
import app.garnerio.chess960.learn.commentary.CommentaryBubble
import app.garnerio.chess960.ui.components.CapturedStripFor
import app.garnerio.chess960.ui.components.ClockBar
import app.garnerio.chess960.ui.components.CommentaryBubbleView
import app.garnerio.chess960.ui.components.UndoCoinFlightState
import app.garnerio.chess960.ui.components.PlayerWithUndoCoins
import app.garnerio.chess960.ui.theme.Palette
import app.garnerio.rules.Color
import app.garnerio.rules.GameState

internal class GameLayoutContent(
	private val my: Color,
	private val myNick: String,
	private val coinFlight: UndoCoinFlightState,
	private val viewModel: OnlineGameViewModel,
	private val game: GameState,
	private val onAnalyze: () -> Unit,
	private val uiDelegate: State<OnlineGameUiState>,
	private val onExit: () -> Unit,
	private val commentaryDelegate: State<CommentaryBubble?>,
	private val showPhrasesDelegate: MutableState<Boolean>,
	private val showReportDelegate: MutableState<Boolean>,
	private val phraseShownDelegate: MutableState<Int?>,
	private val oppNick: String,
	private val undoShownDelegate: MutableState<UndoNotice?>,
) {
	@Composable
	operator fun invoke(columnScope: ColumnScope) {
		CommentaryBubbleView(
			commentaryDelegate.value,
		)
		Spacer(Modifier.height(4.dp))
		// The clock shows the time of the local color only, and it runs only while runningColor
		// equals that color; for BLACK it shows blackMs.
		ClockBar(
			color = my,
			remainingMs = if (my == Color.WHITE) uiDelegate.value
				.whiteMs else uiDelegate.value.blackMs,
			running = uiDelegate.value.runningColor == my,
		)
		// The captured strip is skipped while the UI state holds no game; align comes from the
		// column scope and pins the strip to the start edge.
		uiDelegate.value.game?.let { g ->
			CapturedStripFor(
				state = g,
				side = my,
				modifier = with(columnScope) { Modifier.align(Alignment.Start) },
			)
		}
		val myTokens = uiDelegate.value.tokensOf(my)
		// Undo coins are only shown when the game grants undo tokens.
		PlayerWithUndoCoins(
			name = myNick,
			coins = if (uiDelegate.value.undoTokens > 0) myTokens else null,
			modifier = Modifier.padding(top = 4.dp),
			nameColor = MaterialTheme.colorScheme.onSurface,
			flight = coinFlight,
			flightKey = my,
		)
		// The notice appears only while an undo decision is pending, the game is not over, and the
		// decision belongs to the opponent.
		if (uiDelegate.value.decision != null
			&& uiDelegate.value.over == null
			&& !uiDelegate.value.decisionIsMine
		) {
			Text(
				text = stringResource(R.string.online_undo_decision_them),
				color = Palette.coral,
				style = MaterialTheme.typography.bodyMedium,
			)
		}
		Spacer(Modifier.height(8.dp))
		if (uiDelegate.value.over == null) {
			// The event callback is remembered with viewModel as its key, so the same function
			// reference is reused until the view model changes.
			OnlineControls(
				ui = uiDelegate.value,
				onEvent = remember(viewModel) { viewModel::onEvent },
				onPhrases = remember { { showPhrasesDelegate.value = true } },
			)
		} else {
			// over is non-null in this branch because of the check above. Analysis is offered only
			// when the game has an earlier state in previous.
			OnlineResultPanel(
				over = uiDelegate.value.over!!,
				myColor = my,
				rematchOffered = uiDelegate.value.rematchOffered,
				canAnalyze = game.previous != null,
				onAnalyze = onAnalyze,
				onRematch = remember(uiDelegate, viewModel) {
					{
						// If the opponent has already offered a rematch, the button accepts it;
						// otherwise it sends a new offer.
						if (uiDelegate.value.rematchOffered) {
							viewModel.onEvent(OnlineGameEvent.RematchAccepted)
						} else {
							viewModel.onEvent(OnlineGameEvent.RematchOffered)
						}
					}
				},
				onReport = remember { { showReportDelegate.value = true } },
				onExit = onExit,
			)
			// Because over is the remember key, the hide flag goes back to unchecked whenever the
			// result changes.
			val hideGameDelegate = remember(uiDelegate.value.over) { mutableStateOf(false) }
			Row(verticalAlignment = Alignment.CenterVertically) {
				Checkbox(
					checked = hideGameDelegate.value,
					onCheckedChange = remember(hideGameDelegate, viewModel) {
						{ value: Boolean ->
                            hideGameDelegate.value = value
                            // The checkbox reads only the local flag, so the flag and the view
                            // model are updated together to keep them in step.
                            viewModel.setGameHidden(value)
                        }
					},
				)
				Text(
					text = stringResource(R.string.game_hide_web),
					style = MaterialTheme.typography.bodySmall,
				)
			}
		}
		// The phrase and undo snackbars are independent, so both can show at once, with the phrase
		// one above.
		phraseShownDelegate.value?.let { phraseId ->
			Snackbar(modifier = Modifier.padding(top = 8.dp)) {
				phraseSnackbarContent(oppNick, phraseId)
			}
		}

		undoShownDelegate.value?.let { kind ->
			Snackbar(modifier = Modifier.padding(top = 8.dp)) {
				undoNoticeContent(kind)
			}
		}
	}
}
