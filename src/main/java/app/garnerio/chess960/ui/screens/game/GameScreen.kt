/*
 * Shows one local game: it gathers the view model's UI state and commentary, picks the position to
 * draw through a ply viewer, buzzes on each new move, and hands all of this to GameScreenContent
 * inside a Scaffold. User actions leave only as GameEvent values sent to viewModel.onEvent. The
 * promotion and settings dialogs open and close purely from view-model state (pendingPromotion,
 * showSettings). Only the resign and draw confirmations keep their open flags locally in
 * GameControls. resultTitle turns a finished result into a localized headline.
 */
package app.garnerio.chess960.ui.screens.game

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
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
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import app.garnerio.chess960.R
import app.garnerio.chess960.ui.components.FacingMode
import app.garnerio.chess960.ui.components.PromotionDialog
import app.garnerio.chess960.ui.components.rememberPlyViewer
import app.garnerio.rules.Color

/**
 * Game screen: the board scaffold, plus the promotion and settings dialogs on top of it.
 */
@Composable
fun GameScreen(
    onExit: () -> Unit,
    onAnalyze: () -> Unit,
    viewModel: GameViewModel = hiltViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED, so no recomposition happens in the
    // background; the value resumes from the latest state.
    val ui by viewModel.uiState.collectAsStateWithLifecycle()
    val commentary by viewModel.commentary.collectAsStateWithLifecycle()
    val session = ui.session
    val haptics = LocalHapticFeedback.current

    val snapshot = session.game
    // The viewer gets the live snapshot each composition; displayed is what the board should draw,
    // so browsing earlier plies through onSelectPly and onReturnToLive changes the view but not
    // session.game.
    val viewer = rememberPlyViewer(snapshot)
    val displayed = viewer.displayed(snapshot)
    // haptic on each new move
    LaunchedEffect(session.moveCount) {
        // The effect restarts on any change of moveCount, including the first composition; the
        // greater-than-zero check keeps a fresh game at count 0 from vibrating, and the haptics
        // setting is read when the effect starts.
        if (session.moveCount > 0 && ui.settings.haptics) {
            haptics.performHapticFeedback(HapticFeedbackType.LongPress)
        }
    }

    // The Scaffold's content padding is discarded, so GameScreenContent is laid out without insets
    // from it.
    Scaffold(modifier = Modifier.fillMaxSize()) { _ ->
        GameScreenContent(
            session = session,
            displayed = displayed,
            ui = ui,
            onEvent = viewModel::onEvent,
            commentary = commentary,
            onAnalyze = onAnalyze,
            onExit = onExit,
            history = viewer.history,
            viewPly = viewer.viewPly,
            onSelectPly = viewer::onSelectPly,
            onReturnToLive = viewer::onReturnToLive,
            viewing = viewer.viewing,
        )
    }

    // The dialog stays up until the view model clears pendingPromotion; both choosing and
    // cancelling only send events, so the dialog's lifetime is owned by the session. The side
    // passed is the side still to move, the one promoting.
    if (session.pendingPromotion != null) {
        PromotionDialog(
            session.game.sideToMove,
            { viewModel.onEvent(GameEvent.PromotionChosen(it)) },
            { viewModel.onEvent(GameEvent.PromotionCancelled) },
        )
    }

    // Both closing paths in SettingsDialog send the same SettingsToggled event, so this flag is
    // the single switch for the dialog.
    if (ui.showSettings) {
        SettingsDialog(ui, viewModel::onEvent)
    }
}

@Composable
internal fun GameControls(ui: GameUiState, onEvent: (GameEvent) -> Unit) {
    val session = ui.session
    // These flags live only in this composable's remembered state, so an open confirmation is lost
    // if GameControls leaves composition.
    var confirmResign by remember { mutableStateOf(false) }
    var confirmDraw by remember { mutableStateOf(false) }
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButtonWithLabel(Icons.Filled.Refresh, stringResource(R.string.game_flip)) {
            onEvent(GameEvent.BoardFlipped)
        }
        // Resign and draw offers are disabled once session.result is set; the claim button below
        // has no such check and relies on canClaimDraw alone.
        TextButton(
            onClick = { confirmResign = true },
            enabled = session.result == null,
        ) { Text(stringResource(R.string.game_resign)) }
        TextButton(
            onClick = { confirmDraw = true },
            enabled = session.result == null,
        ) { Text(stringResource(R.string.game_draw)) }
        if (session.canClaimDraw) {
            TextButton(
                onClick = { onEvent(GameEvent.DrawClaimed) },
            ) { Text(stringResource(R.string.game_claim_draw)) }
        }
        IconButtonWithLabel(Icons.Filled.Settings, stringResource(R.string.game_settings)) {
            onEvent(GameEvent.SettingsToggled)
        }
    }

    if (confirmResign) {
        // The resigning side is whoever is to move when the dialog composes; with White to move
        // the confirmation names White, and ResignConfirmed carries no side, so the view model
        // must agree on that choice.
        val side = session.game.sideToMove
        ConfirmDialog(
            text = stringResource(R.string.game_resign_confirm, stringResource(if (side == Color.WHITE) R.string.side_white else R.string.side_black)),
            onConfirm = {
                confirmResign = false
                onEvent(GameEvent.ResignConfirmed)
            },
            onDismiss = { confirmResign = false },
        )
    }
    if (confirmDraw) {
        ConfirmDialog(
            text = stringResource(R.string.game_draw_confirm),
            onConfirm = {
                confirmDraw = false
                onEvent(GameEvent.DrawAgreed)
            },
            onDismiss = { confirmDraw = false },
        )
    }
}

@Composable
private fun IconButtonWithLabel(icon: ImageVector, label: String, onClick: () -> Unit) {
    // The label is used only as the icon's content description for accessibility; nothing is drawn
    // as visible text.
    IconButton(onClick = onClick) { Icon(icon, label) }
}

@Composable
private fun ConfirmDialog(text: String, onConfirm: () -> Unit, onDismiss: () -> Unit) {
    // Tapping outside or pressing back calls onDismiss, so it behaves exactly like the cancel
    // button and never confirms.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onConfirm) { Text(stringResource(R.string.dialog_yes)) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.dialog_no)) } },
        text = { Text(text) },
    )
}

@Composable
fun resultTitle(result: LocalResult): String {
    // Because when is used as an expression, it must cover every result type and every reason;
    // adding a WinReason or DrawReason breaks compilation until a string is mapped here.
    return when (result) {
        is LocalResult.Win -> {
            // The winner's localized name is resolved first and inserted as the format argument of
            // the reason-specific string, e.g. a checkmate by Black fills result_win_checkmate
            // with side_black.
            val side = stringResource(if (result.winner == Color.WHITE) R.string.side_white else R.string.side_black)
            when (result.reason) {
                WinReason.CHECKMATE -> stringResource(R.string.result_win_checkmate, side)
                WinReason.TIMEOUT -> stringResource(R.string.result_win_timeout, side)
                WinReason.RESIGNATION -> stringResource(R.string.result_win_resign, side)
                WinReason.ABANDONED -> stringResource(R.string.result_win_abandoned, side)
            }
        }
        is LocalResult.Draw -> when (result.reason) {
            DrawReason.STALEMATE -> stringResource(R.string.result_draw_stalemate)
            DrawReason.FIVEFOLD_REPETITION -> stringResource(R.string.result_draw_fivefold)
            DrawReason.SEVENTY_FIVE_MOVES -> stringResource(R.string.result_draw_75)
            DrawReason.INSUFFICIENT_MATERIAL -> stringResource(R.string.result_draw_material)
            DrawReason.AGREEMENT -> stringResource(R.string.result_draw_agreement)
            DrawReason.CLAIMED -> stringResource(R.string.result_draw_claimed)
            DrawReason.TIMEOUT_VS_BARE_KING -> stringResource(R.string.result_draw_timeout_material)
        }
    }
}

@Composable
private fun SettingsDialog(ui: GameUiState, onEvent: (GameEvent) -> Unit) {
    // Outside tap, back and the close button all send SettingsToggled, so the view model flips
    // showSettings off each time.
    AlertDialog(
        onDismissRequest = { onEvent(GameEvent.SettingsToggled) },
        confirmButton = { TextButton(onClick = { onEvent(GameEvent.SettingsToggled) }) { Text(stringResource(R.string.dialog_close)) } },
        title = { Text(stringResource(R.string.settings_title)) },
        text = {
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                SettingsRow(stringResource(R.string.settings_auto_queen), ui.settings.autoQueen) { onEvent(GameEvent.AutoQueenChanged(it)) }
                SettingsRow(stringResource(R.string.settings_capture_animations), ui.settings.captureAnimations) { onEvent(GameEvent.CaptureAnimationsChanged(it)) }
                SettingsRow(stringResource(R.string.settings_sound), ui.settings.sound) { onEvent(GameEvent.SoundChanged(it)) }
                SettingsRow(stringResource(R.string.settings_haptics), ui.settings.haptics) { onEvent(GameEvent.HapticsChanged(it)) }
                Text(stringResource(R.string.settings_facing), modifier = Modifier.padding(top = 12.dp), style = MaterialTheme.typography.titleSmall)
                // The facing modes form a radio group with no local state: a button shows selected
                // only after the view model stores the new facingMode and the state flows back.
                listOf(
                    FacingMode.FACE_TO_FACE to R.string.settings_facing_flip,
                    FacingMode.ROTATE_BOARD to R.string.settings_facing_rotate,
                    FacingMode.OFF to R.string.settings_facing_off,
                ).forEach { (mode, labelRes) ->
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                        RadioButton(selected = ui.settings.facingMode == mode, onClick = { onEvent(GameEvent.FacingModeChanged(mode)) })
                        Text(stringResource(labelRes))
                    }
                }
            }
        },
    )
}

@Composable
private fun SettingsRow(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        Text(label, modifier = Modifier.padding(end = 8.dp))
        // The switch is controlled: its checked value comes from ui.settings, so it moves only
        // when the event has round-tripped through the view model.
        Switch(checked = checked, onCheckedChange = onChange)
    }
}
