/*
 * Builds the Compose UI for creating a game challenge and for waiting on it to be accepted.
 * ChallengeScreen watches the view model's UI state and its matched flow, and calls onStarted with
 * the game id when a match arrives. SetupContent keeps the form fields in local state, checks them
 * and sends the chosen values to its onCreate callback. WaitingContent shows the challenge URL as
 * text, as a QR image from qrBitmap and through a share action that also logs an analytics event.
 * What goes inside the column comes from ChallengeColumnContent, which also gets the presets and
 * friend details.
 */
package app.garnerio.chess960.ui.screens.challenge

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.garnerio.chess960.R
import app.garnerio.chess960.analytics.AnalyticsViewModel
import app.garnerio.chess960.core.Constants
import app.garnerio.chess960.core.ShareUtil
import app.garnerio.chess960.push.PushPlatform
import app.garnerio.chess960.ui.BalanceViewModel
import app.garnerio.chess960.ui.components.ChoicePills
import app.garnerio.chess960.ui.components.ContentColumn
import app.garnerio.chess960.ui.components.SetupPicker
import app.garnerio.chess960.ui.components.UndoCoinRow
import app.garnerio.chess960.ui.components.chessStringResource
import app.garnerio.chess960.ui.components.setupNumberOf
import app.garnerio.chess960.ui.theme.Dimens
import app.garnerio.chess960.ui.theme.Palette
import app.garnerio.rules.undo.UndoChess
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

/**
 * Fully opaque ARGB colours for dark and light QR modules, in the pixel format that
 * Bitmap.createBitmap expects with ARGB_8888.
 */
private const val BLACK = 0xFF000000.toInt()
private const val WHITE = 0xFFFFFFFF.toInt()

/**
 * Challenge screen: pick a time control, side, undo tokens and start positions, then share the
 * challenge link / QR and wait for an opponent; hands off to the game once matched.
 */
@Composable
fun ChallengeScreen(onStarted: (String) -> Unit, presetSp: Int? = null, presetBlackSp: Int? = null,
                    friendId: String? = null, friendNick: String? = null,
                    viewModel: ChallengeViewModel = hiltViewModel()) {
    // This is the State holder, not its value, so the state is read inside ChallengeColumnContent
    // and changes recompose that content.
    val uiDelegate = viewModel.uiState.collectAsStateWithLifecycle()

    // Hand off to the game screen once an opponent has joined.
    LaunchedEffect(Unit) {
        // Keyed on Unit, so the collector starts once and is not restarted on recomposition; it
        // keeps using the onStarted lambda from the first composition.
        viewModel.matched.collect { id -> onStarted(id) }
    }

    Scaffold(modifier = Modifier.fillMaxSize()) { padding ->
        ContentColumn(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(20.dp),
            verticalArrangement = Arrangement.Center
        ) {
            ChallengeColumnContent(viewModel, presetSp, presetBlackSp, friendId, friendNick, uiDelegate)
            Spacer(Modifier.height(16.dp))
        }
    }
}

@Composable
internal fun SetupContent(
    presetSp: Int?,
    presetBlackSp: Int?,
    onCreate: (initialSeconds: Int, increment: Int, sp: Int, blackSp: Int?, side: String, undoTokens: Int) -> Unit
) {
    // These three use plain remember, so they survive recomposition but not activity recreation,
    // unlike the rememberSaveable fields below.
    var minutesText by remember { mutableStateOf("5") }
    var incrementText by remember { mutableStateOf("3") }
    var side by remember { mutableStateOf("white") }
    val picker = hiltViewModel<BalanceViewModel>()
    // White's start position defaults to the preset or a random one; black's to white's.
    var whiteText by rememberSaveable { mutableStateOf((presetSp ?: picker.randomSp(balancedOnly = false)).toString()) }
    // Black's default is read from whiteText at first composition only; later changes to white do
    // not update it here.
    var blackText by rememberSaveable { mutableStateOf((presetBlackSp ?: whiteText.toInt()).toString()) }
    // Undo tokens per player, 2 by default.
    var undoTokens by rememberSaveable { mutableStateOf(UndoChess.DEFAULT_TOKENS) }
    // Empty or non-numeric text becomes 0, which then goes through the same range checks as any
    // other value.
    val minutes = minutesText.toIntOrNull() ?: 0
    val increment = incrementText.toIntOrNull() ?: 0
    val whiteSp = setupNumberOf(whiteText)
    val blackSp = setupNumberOf(blackText)
    // The button is enabled only when both numbers fall in their Constants ranges and both setup
    // texts parse to start positions.
    val ready = minutes in Constants.CUSTOM_MINUTES_MIN..Constants.CUSTOM_MINUTES_MAX && increment in Constants.CUSTOM_INCREMENT_MIN..Constants.CUSTOM_INCREMENT_MAX && whiteSp != null && blackSp != null

    Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Each preset chip sets both text fields at once; for example, 10 to 5 writes "10" and
        // "5".
        listOf(5 to 3, 10 to 5, 15 to 10).forEach { (min, inc) ->
            AssistChip(onClick = {
                minutesText = min.toString(); incrementText = inc.toString()
            }, label = { Text(chessStringResource(R.string.tc_format, min, inc)) })
        }
    }
    Spacer(Modifier.height(12.dp))
    Text(stringResource(R.string.challenge_side))
    Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        listOf("white" to R.string.challenge_side_white, "black" to R.string.challenge_side_black, "random" to R.string.challenge_side_random)
            .forEach { (value, label) ->
                FilterChip(selected = side == value, onClick = { side = value }, label = { Text(stringResource(label)) })
            }
    }
    Spacer(Modifier.height(12.dp))
    Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        // Keeps only digits, capped at three characters for minutes and two for increment; pasting
        // "1a2b" gives "12".
        OutlinedTextField(value = minutesText, onValueChange = { minutesText = it.filter(Char::isDigit).take(3) }, label = { Text(stringResource(R.string.challenge_minutes)) }, modifier = Modifier.fillMaxWidth(0.5f))
        OutlinedTextField(value = incrementText, onValueChange = { incrementText = it.filter(Char::isDigit).take(2) }, label = { Text(stringResource(R.string.challenge_increment)) }, modifier = Modifier.fillMaxWidth())
    }
    Spacer(Modifier.height(12.dp))
    UndoTokensChooser(undoTokens) { undoTokens = it }
    Spacer(Modifier.height(16.dp))
    SetupPicker(whiteText = whiteText, blackText = blackText, onChange = { w, b -> whiteText = w; blackText = b })
    Spacer(Modifier.height(20.dp))
    Button(
        onClick = { if (whiteSp != null && blackSp != null) onCreate(minutes * 60, increment, whiteSp, if (blackSp != whiteSp) blackSp else null, side, undoTokens) },
        enabled = ready,
        modifier = Modifier.fillMaxWidth()
    ) { Text(stringResource(R.string.challenge_create)) }
}

/**
 * Picker for the number of undo tokens (0–3), with a hint and a link to the undo rules.
 */
@Composable
private fun UndoTokensChooser(selected: Int, onSelect: (Int) -> Unit) {
    val context = LocalContext.current
    Text(stringResource(R.string.challenge_undo_title))
    // The options run from 0 to MAX_TOKENS inclusive, and 0 gets the "none" label instead of a
    // digit.
    ChoicePills(options = (0..UndoChess.MAX_TOKENS).toList(), selected = selected, onSelect = onSelect, label = {
        if (it == 0) stringResource(R.string.challenge_undo_none) else it.toString()
    })
    Text(
        stringResource(R.string.challenge_undo_hint),
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant
    )
    // Opens the rules page through an implicit ACTION_VIEW intent, so a browser or other installed
    // handler shows it.
    TextButton(onClick = {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://boardgames.example/undo-chess")))
    }) { Text(stringResource(R.string.challenge_undo_rules)) }
}

@Composable
internal fun WaitingContent(state: ChallengeUiState.Waiting, onCancel: () -> Unit) {
    val context = LocalContext.current
    val analytics = hiltViewModel<AnalyticsViewModel>()
    // Each share logs a share_used event with source "challenge" before handing the URL to the
    // system share flow.
    val share: () -> Unit = { analytics.track("share_used", mapOf("source" to "challenge")); ShareUtil.share(context, state.url) }
    // Keyed on the URL, so the QR bitmap is built again only when the challenge URL changes, not
    // on every recomposition.
    val qr = remember(state.url) { qrBitmap(state.url) }
    Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(stringResource(R.string.challenge_waiting))
        state.invitedNick?.let { Text(stringResource(R.string.challenge_invite_sent, it), color = Palette.success, style = MaterialTheme.typography.bodyMedium) }
        // Any yourColor other than "black", including null or unexpected values, shows the white
        // label.
        Text(stringResource(if (state.yourColor == "black") R.string.challenge_you_black else R.string.challenge_you_white), style = MaterialTheme.typography.bodyMedium)
        // The token row appears only when the challenge grants undo tokens; with zero it is left
        // out.
        if (state.undoTokens > 0)
            Row(Modifier.padding(vertical = Dimens.spaceXs), horizontalArrangement = Arrangement.spacedBy(Dimens.spaceS),
                verticalAlignment = Alignment.CenterVertically) {
                Text(stringResource(R.string.challenge_undo_title), style = MaterialTheme.typography.bodyMedium)
                UndoCoinRow(state.undoTokens)
            }
        Text(stringResource(R.string.challenge_ttl), style = MaterialTheme.typography.bodySmall)
        // The ring note is shown only on devices where PushPlatform reports push support.
        if (PushPlatform.available)
            Text(stringResource(R.string.challenge_ring_note), style = MaterialTheme.typography.bodySmall)
        Spacer(Modifier.height(12.dp))
        // If encoding failed, the image is skipped while the URL text and share button still let
        // the player send the link.
        if (qr != null) {
            Image(qr.asImageBitmap(), contentDescription = stringResource(R.string.challenge_qr), modifier = Modifier.size(220.dp))
        }
        Spacer(Modifier.height(12.dp))
        Text(state.url, style = MaterialTheme.typography.bodySmall)
        Spacer(Modifier.height(12.dp))
        Button(onClick = share) { Text(stringResource(R.string.challenge_share)) }
        TextButton(onClick = onCancel) { Text(stringResource(R.string.challenge_cancel)) }
    }
}

/** Encode [text] as a 512px QR [Bitmap]; null if encoding fails. */
private fun qrBitmap(text: String): Bitmap? = runCatching {
    val dim = Constants.QR_SIZE_PX
    val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, dim, dim)
    // Fills pixels in row-major order, so x is i % dim and y is i / dim; with dim 512, index 515
    // reads module (3, 1).
    val pixels = IntArray(dim * dim) { i -> if (matrix[i % dim, i / dim]) BLACK else WHITE }
    // runCatching wraps both encoding and bitmap creation, so an exception from either step makes
    // qrBitmap return null.
    Bitmap.createBitmap(pixels, dim, dim, Bitmap.Config.ARGB_8888)
}.getOrNull()
