/*
 * Renders an online game driven by OnlineGameViewModel. It collects the view model's UI state and
 * commentary flows and shows a spinner or an error until a game exists. Once it does, clocks, the
 * opponent strip, the board, the controls and the move list are laid out in GameLayout. Every user
 * action goes back to the view model as an OnlineGameEvent, and the screen only reads the state
 * that results. Dialog flags and banner notices live in remembered MutableState objects that are
 * passed whole to GameLayoutContent, so both sides read and write the same values. Timed effects
 * clear the phrase and undo banners three seconds after they appear, and the dialogs are composed
 * after the Scaffold so they sit above it.
 */
package app.garnerio.chess960.ui.screens.online

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import app.garnerio.chess960.R
import app.garnerio.chess960.ui.MoveGestures
import app.garnerio.chess960.ui.components.BoardView
import app.garnerio.chess960.ui.components.ClockBar
import app.garnerio.chess960.ui.components.VisualMove
import app.garnerio.chess960.ui.components.rememberReduceMotion
import app.garnerio.chess960.ui.components.GameLayout
import app.garnerio.chess960.ui.components.OpponentPlayerStrip
import app.garnerio.chess960.ui.components.PlyViewerSidebar
import app.garnerio.chess960.ui.components.PromotionDialog
import app.garnerio.chess960.ui.components.ResultKind
import app.garnerio.chess960.ui.components.ResultPanel
import app.garnerio.chess960.ui.components.UndoCoin
import app.garnerio.chess960.ui.components.UndoCoinFlightEffect
import app.garnerio.chess960.ui.components.UndoCoinFlightOverlay
import app.garnerio.chess960.ui.components.chessStringResource
import app.garnerio.chess960.ui.components.rememberPlyViewer
import app.garnerio.chess960.ui.components.rememberUndoCoinFlight
import app.garnerio.chess960.ui.theme.Dimens
import app.garnerio.chess960.ui.theme.Palette
import app.garnerio.rules.Color

import kotlinx.coroutines.delay

/**
 * Banner lifetimes in milliseconds; each LaunchedEffect below waits this long before clearing its
 * banner.
 */
private const val PHRASE_BANNER_MS = 3_000L
private const val UNDO_BANNER_MS = 3_000L
/**
 * Alpha of the coin in CoinLabel while undo is not currently allowed.
 */
private const val DISABLED_ALPHA = 0.38f

@Composable
fun OnlineGameScreen(
    onExit: () -> Unit,
    onAnalyze: () -> Unit,
    viewModel: OnlineGameViewModel = hiltViewModel(),
) {
    // Kept as State objects as well as delegated values, because GameLayoutContent receives the
    // State and reads it itself.
    val uiState = viewModel.uiState.collectAsStateWithLifecycle()
    val ui by uiState
    val commentaryState = viewModel.commentary.collectAsStateWithLifecycle()
    val game = ui.game
    // Falls back to WHITE while my color is unknown, which drives board orientation, clock choice
    // and nick choice. The promotion dialog checks ui.myColor directly, so it never shows under
    // this fallback.
    val me: Color = ui.myColor ?: Color.WHITE
    // Each flag is held twice: the MutableState to pass on, and a delegated var for local reads
    // and writes.
    val showPhrasesState = remember { mutableStateOf(false) }
    var showPhrases by showPhrasesState
    val phraseShownState = remember { mutableStateOf<Int?>(null) }
    var phraseShown by phraseShownState
    val showReportState = remember { mutableStateOf(false) }
    var showReport by showReportState
    // Undo notice banner, hidden again after UNDO_BANNER_MS.
    val undoShownState = remember { mutableStateOf<UndoNotice?>(null) }
    var undoShown by undoShownState
    val flight = rememberUndoCoinFlight()
    // Ply review state comes from the current game. viewing, viewPly and history decide below
    // whether the board shows the live position or a past one.
    val viewer = rememberPlyViewer(game)
    val viewing = viewer.viewing
    val viewPly = viewer.viewPly
    val history = viewer.history
    val onSelectPly = viewer::onSelectPly
    val onReturnToLive = viewer::onReturnToLive
    val undoNotice = ui.undoNotice
    // Keyed on the notice object, so a new notice restarts the effect. The running delay is
    // cancelled and the banner timer starts over from UNDO_BANNER_MS.
    LaunchedEffect(undoNotice) {
        val n = ui.undoNotice ?: return@LaunchedEffect
        undoShown = n
        delay(UNDO_BANNER_MS)
        undoShown = null
    }
    // A fresh undo notice flies a coin from the spender to the opponent.
    val spender = ui.undoNotice?.let { if (it.byMe) me else me.opponent }
    UndoCoinFlightEffect(flight, ui.undoNotice, ui.undoNotice?.at ?: 0L, spender, spender?.opponent)
    val incomingPhrase = ui.incomingPhrase
    // Same timing pattern as the undo banner: the first element of the incoming phrase pair is the
    // phrase id, shown for PHRASE_BANNER_MS.
    LaunchedEffect(incomingPhrase) {
        val p = ui.incomingPhrase ?: return@LaunchedEffect
        phraseShown = p.first
        delay(PHRASE_BANNER_MS)
        phraseShown = null
    }

    Scaffold(modifier = Modifier.fillMaxSize()) { padding ->
        if (game == null) {
            // Without a game, only a centred error with a way back or a progress spinner is shown.
            // return@Scaffold then skips the board layout entirely.
            Column(
                Modifier.fillMaxSize().padding(padding).padding(12.dp),
                verticalArrangement = Arrangement.Center,
            ) {
                if (ui.fatalError) {
                    Text(
                        stringResource(R.string.online_error),
                        Modifier.align(Alignment.CenterHorizontally),
                        color = Palette.coral,
                    )
                    TextButton(onClick = onExit, modifier = Modifier.align(Alignment.CenterHorizontally)) {
                        Text(stringResource(R.string.complete_back_dashboard))
                    }
                } else {
                    CircularProgressIndicator(Modifier.align(Alignment.CenterHorizontally))
                }
            }
            return@Scaffold
        }
        // Nicks are picked by my color: as white the opponent is black, and the reverse.
        val opponentNick = if (me == Color.WHITE) ui.blackNick else ui.whiteNick
        val myNick = if (me == Color.WHITE) ui.whiteNick else ui.blackNick
        // The Box lets the coin-flight overlay draw across the whole game layout.
        Box(Modifier.fillMaxSize()) {
            GameLayout(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .padding(8.dp),
                headerRow = {
                    ClockBar(
                        color = me.opponent,
                        remainingMs = if (me == Color.WHITE) ui.blackMs else ui.whiteMs,
                        running = ui.runningColor == me.opponent,
                    )
                    OpponentPlayerStrip(
                        color = me.opponent, name = opponentNick, thinking = ui.opponentThinking,
                        coinFlight = flight,
                    )
                },
                belowBoard = {
                    GameLayoutContent(
                        me, myNick, flight, viewModel, game, onAnalyze, uiState, onExit, commentaryState,
                        showPhrasesState, showReportState, phraseShownState, opponentNick, undoShownState,
                    )(this)
                },
                board = { boardModifier ->
                    // While reviewing, the board shows the selected ply instead of the live position.
                    val shown = if (viewing) viewPly?.let { history.getOrNull(it) } else null
                    val selected = ui.selector.selected
                    BoardView(
                        gameState = shown?.position ?: game,
                        orientation = me,
                        selected = if (viewing) null else selected,
                        legalTargets = if (viewing || selected == null) emptySet()
                            else MoveGestures.legalTargets(game, selected),
                        lastMove = listOfNotNull((shown?.position ?: game).lastMove?.let { VisualMove(it.from, it.to, it.promotion) }),
                        captureEvent = null,
                        interactive = !viewing && ui.over == null,
                        captureAnimationsEnabled = true,
                        shortAnimations = rememberReduceMotion(),
                        onSquareTap = { viewModel.onEvent(OnlineGameEvent.SquareTapped(it)) },
                        onDragStart = { viewModel.onEvent(OnlineGameEvent.DragStarted(it)) },
                        onDrop = { from, to -> viewModel.onEvent(OnlineGameEvent.Dropped(from, to)) },
                        modifier = boardModifier,
                    )
                },
                // Move list with ply navigation.
                belowContent = {
                    PlyViewerSidebar(
                        history,
                        viewPly,
                        onSelectPly,
                        onReturnToLive,
                    )
                },
            )
            // Composed after GameLayout inside the Box, so the flying coin is drawn on top of the
            // board and strips.
            UndoCoinFlightOverlay(flight, Modifier.fillMaxSize())
        }
    }

    // Shown while the selector holds a move awaiting a piece choice. The choice or cancel goes
    // back as an event, and the view model clears pending.
    if (ui.selector.pending != null && ui.myColor != null) {
        PromotionDialog(
            side = me,
            onChoose = { viewModel.onEvent(OnlineGameEvent.PromotionChosen(it)) },
            onCancel = { viewModel.onEvent(OnlineGameEvent.PromotionCancelled) },
        )
    }

    // Picking a phrase sends it and closes the picker in the same click.
    if (showPhrases) {
        PhrasePickerDialog(
            onPick = {
                viewModel.onEvent(OnlineGameEvent.PhraseSent(it))
                showPhrases = false
            },
            onDismiss = { showPhrases = false },
        )
    }

    // Hidden once the game is over. Dismissing the dialog outside its buttons also counts as
    // declining the draw.
    if (ui.drawOffered && ui.over == null) {
        AlertDialog(
            onDismissRequest = { viewModel.onEvent(OnlineGameEvent.DrawDeclined) },
            confirmButton = {
                TextButton(onClick = { viewModel.onEvent(OnlineGameEvent.DrawAccepted) }) {
                    Text(stringResource(R.string.friends_accept))
                }
            },
            dismissButton = {
                TextButton(onClick = { viewModel.onEvent(OnlineGameEvent.DrawDeclined) }) {
                    Text(stringResource(R.string.online_offer_decline))
                }
            },
            text = { Text(stringResource(R.string.online_draw_offered)) },
        )
    }

    // The game-ending move may be taken back: I either undo it or accept the result.
    if (ui.decisionIsMine) {
        // The empty onDismissRequest means the dialog closes only through undo or accept. A
        // decision of "stalemate" picks the stalemate title, and any other value gets the mate
        // title.
        AlertDialog(
            onDismissRequest = {},
            confirmButton = {
                TextButton(onClick = { viewModel.onEvent(OnlineGameEvent.UndoConfirmed) }) {
                    Text(stringResource(R.string.online_undo_decision_undo))
                }
            },
            dismissButton = {
                TextButton(onClick = { viewModel.onEvent(OnlineGameEvent.ResultAccepted) }) {
                    Text(stringResource(R.string.online_undo_decision_accept))
                }
            },
            title = {
                Text(
                    stringResource(
                        when (ui.decision) {
                            "stalemate" -> R.string.online_undo_decision_stalemate
                            else -> R.string.online_undo_decision_mate
                        },
                    ),
                )
            },
            text = { Text(stringResource(R.string.online_undo_decision_text)) },
        )
    }

    // Sending a report closes the dialog from here; ReportDialog never closes itself.
    if (showReport) {
        ReportDialog(
            onSend = { reason, alsoBlock ->
                viewModel.reportOpponent(reason, alsoBlock)
                showReport = false
            },
            onDismiss = { showReport = false },
        )
    }
}

/**
 * Holds the undo, phrase, draw and resign buttons. Undo and resign first open local confirm
 * dialogs, and their events are sent only after confirmation. Phrase, draw and resign are disabled
 * once ui.over is set.
 */
@Composable
internal fun OnlineControls(ui: OnlineGameUiState, onEvent: (OnlineGameEvent) -> Unit, onPhrases: () -> Unit) {
    // Confirmation flags are local to this composable; the screen never sees them.
    var confirmResign by remember { mutableStateOf(false) }
    var confirmUndo by remember { mutableStateOf(false) }
    // The coin undo button is shown only while undo tokens remain.
    if (ui.undoTokens > 0) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
        ) {
            // Needs canUndo with no end-of-game decision pending. The same condition fades the
            // coin, so the button and the coin always agree.
            TextButton(
                onClick = { confirmUndo = true },
                enabled = ui.canUndo && ui.decision == null,
            ) {
                CoinLabel(
                    stringResource(R.string.online_undo),
                    enabled = ui.canUndo && ui.decision == null,
                )
            }
        }
    }
    // FlowRow wraps the buttons onto further lines when the width can't fit them side by side.
    androidx.compose.foundation.layout.FlowRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceEvenly,
    ) {
        // onPhrases only asks the caller to open the picker; no event is sent until a phrase is
        // chosen.
        TextButton(onClick = onPhrases, enabled = ui.over == null) {
            Text(stringResource(R.string.online_phrases))
        }
        TextButton(onClick = { onEvent(OnlineGameEvent.DrawOffered) }, enabled = ui.over == null) {
            Text(stringResource(R.string.online_offer_draw))
        }
        TextButton(onClick = { confirmResign = true }, enabled = ui.over == null) {
            Text(stringResource(R.string.game_resign))
        }
    }

    // Confirming clears the flag before sending UndoConfirmed, so the dialog closes whatever the
    // view model does next.
    if (confirmUndo) {
        AlertDialog(
            onDismissRequest = { confirmUndo = false },
            confirmButton = {
                TextButton(onClick = {
                    confirmUndo = false
                    onEvent(OnlineGameEvent.UndoConfirmed)
                }) { Text(stringResource(R.string.online_undo_confirm)) }
            },
            dismissButton = {
                TextButton(onClick = { confirmUndo = false }) {
                    Text(stringResource(R.string.dialog_no))
                }
            },
            text = { Text(stringResource(R.string.online_undo_body)) },
        )
    }

    if (confirmResign) {
        AlertDialog(
            onDismissRequest = { confirmResign = false },
            confirmButton = {
                TextButton(onClick = {
                    confirmResign = false
                    onEvent(OnlineGameEvent.ResignConfirmed)
                }) { Text(stringResource(R.string.online_resign_confirm)) }
            },
            dismissButton = {
                TextButton(onClick = { confirmResign = false }) {
                    Text(stringResource(R.string.dialog_no))
                }
            },
            text = { Text(stringResource(R.string.online_resign_body)) },
        )
    }
}

/**
 * The id is an index into the phrase string array, the same index PhrasePickerDialog sends. An id
 * outside the array yields an empty string instead of throwing.
 */
@Composable
internal fun phraseText(id: Int): String {
    val list = stringArrayResource(R.array.online_phrase_list)
    return if (id in list.indices) list[id] else ""
}

/** Snackbar text of an opponent's phrase: their nick and the phrase. */
@Composable
internal fun phraseSnackbarContent(oppNick: String, id: Int) {
    Text("$oppNick: ${phraseText(id)}", color = Palette.gold)
}

/** Snackbar text of a granted undo: my own spend reads "Undo used"; the opponent's spend names them. */
@Composable
internal fun undoNoticeContent(kind: UndoNotice) {
    Text(
        if (kind.byMe) stringResource(R.string.undo_used)
        else stringResource(
            R.string.chess_960_online_undo_notice,
            stringResource(R.string.chess_960_online_opponent_label),
        ),
        color = Palette.gold,
    )
}

/**
 * The coin mark beside a text label; the coin is faded when [enabled] is false.
 */
@Composable
private fun CoinLabel(text: String, enabled: Boolean = true) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        UndoCoin(Modifier.alpha(if (enabled) 1f else DISABLED_ALPHA), Dimens.coinSmall)
        Text(text)
    }
}

/**
 * Starts on the "behavior" reason with blocking off. onSend receives the reason key and the
 * checkbox value, not the localised label.
 */
@Composable
private fun ReportDialog(onSend: (reason: String, alsoBlock: Boolean) -> Unit, onDismiss: () -> Unit) {
    var reason by remember { mutableStateOf("behavior") }
    var alsoBlock by remember { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = { onSend(reason, alsoBlock) }) { Text(stringResource(R.string.report_send)) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.dismiss)) } },
        title = { Text(stringResource(R.string.report_title)) },
        text = {
            Column {
                // Each radio row pairs a fixed reason key with its label resource; only the key
                // leaves the dialog.
                listOf("nick" to R.string.report_reason_nick, "behavior" to R.string.report_reason_behavior, "cheating" to R.string.report_reason_cheating)
                    .forEach { (key, labelRes) ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            RadioButton(selected = reason == key, onClick = { reason = key })
                            Text(stringResource(labelRes))
                        }
                    }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(checked = alsoBlock, onCheckedChange = { alsoBlock = it })
                    Text(stringResource(R.string.report_also_block))
                }
            }
        },
    )
}

/**
 * Lists every phrase, and tapping one picks it at once with its array index as the id. The only
 * button just dismisses the dialog.
 */
@Composable
private fun PhrasePickerDialog(onPick: (id: Int) -> Unit, onDismiss: () -> Unit) {
    val list = stringArrayResource(R.array.online_phrase_list)
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.dismiss)) } },
        title = { Text(stringResource(R.string.online_phrases)) },
        text = {
            LazyRow {
                // Indices rather than strings are the items, because the index is what the view
                // model and phraseText exchange.
                items(list.indices.toList()) { idx ->
                    TextButton(onClick = { onPick(idx) }) { Text(list[idx]) }
                }
            }
        },
    )
}

/**
 * Turns the server's result into the end-of-game panel for this player. That covers a win, loss,
 * draw or abort headline, the rating change, the rematch state, and buttons for analysis, report,
 * exit and rematch.
 */
@Composable
internal fun OnlineResultPanel(
    over: OnlineOver,
    myColor: Color,
    rematchOffered: Boolean,
    canAnalyze: Boolean,
    onAnalyze: () -> Unit,
    onRematch: () -> Unit,
    onReport: () -> Unit,
    onExit: () -> Unit,
) {
    // me is the color name this client plays; the server's result names the winning color.
    val me = if (myColor == Color.WHITE) "white" else "black"
    // The result string is compared to my color name. Playing white, "white" gives SUCCESS and
    // "black" gives FAIL. "aborted" uses the DRAW kind but keeps its own headline. Any other
    // string also falls through to FAIL.
    val aborted = over.result == "aborted"
    val myResult = when {
        aborted || over.result == "draw" -> ResultKind.DRAW
        over.result == me -> ResultKind.SUCCESS
        else -> ResultKind.FAIL
    }
    val headline = when {
        aborted -> stringResource(R.string.online_result_aborted)
        myResult == ResultKind.DRAW -> stringResource(R.string.online_result_draw)
        myResult == ResultKind.SUCCESS -> stringResource(R.string.online_result_win)
        else -> stringResource(R.string.online_result_loss)
    }
    // Rating change with the new rating, plus a line when a rematch was offered.
    val delta = over.myDelta
    val detail = buildList {
        if (delta != null) {
            // Only non-negative values get an explicit plus sign: 12 becomes "+12", 0 becomes
            // "+0", and -8 keeps its own minus as "-8". A missing new rating is shown as 0.
            val sign = if (delta >= 0) "+" else ""
            add(chessStringResource(R.string.online_rating_delta, "$sign$delta", over.myNewRating ?: 0))
        }
        if (rematchOffered) add(stringResource(R.string.online_rematch_offered))
    }.takeIf { it.isNotEmpty() }?.joinToString("\n")

    ResultPanel(kind = myResult, title = headline, subtitle = detail) {
        // Analysis is offered only when allowed, and never for an aborted game.
        if (canAnalyze && !aborted) {
            TextButton(onClick = onAnalyze) { Text(stringResource(R.string.game_analyze)) }
        }
        TextButton(onClick = onReport) { Text(stringResource(R.string.report_opponent)) }
        TextButton(onClick = onExit) { Text(stringResource(R.string.complete_back_dashboard)) }
        TextButton(onClick = onRematch) {
            // The button label changes to the offered text once a rematch offer exists, but the
            // button still calls onRematch.
            Text(stringResource(if (rematchOffered) R.string.online_rematch_offered else R.string.online_rematch))
        }
    }
}
