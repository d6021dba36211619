/*
 * Builds the screen where two local players each pick a Chess960 setup number and a clock, then
 * hands the choice to the caller through onStart. LocalGameSetupScreen owns all the state as
 * saveable text and an index. It parses the two numbers with setupNumberOf on each recomposition
 * and passes values plus setter lambdas to the internal section composables, which hold no state
 * of their own. The start lambda turns the chip index and custom fields into seconds, and both it
 * and StartButton wait until both numbers parse. The same sections are laid out either in one
 * column or, on short wide screens, in two panes.
 */
package app.garnerio.chess960.ui.screens.setup

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel

import app.garnerio.chess960.R
import app.garnerio.chess960.analytics.AnalyticsViewModel
import app.garnerio.chess960.core.Constants
import app.garnerio.chess960.core.ShareUtil
import app.garnerio.chess960.ui.BalanceViewModel
import app.garnerio.chess960.ui.DeepLinkRouter
import app.garnerio.chess960.ui.components.PositionFeaturesCard
import app.garnerio.chess960.ui.components.chessStringResource
import app.garnerio.chess960.ui.components.setupNumberOf

/**
 * Configure a two-player local game: one Chess960 setup number per side
 * (White gets [onStart]'s first setup, Black the last) plus the clock preset
 * or a custom clock. Setup numbers start random unless given, and their
 * computed features are shown. When both sides use the same setup number,
 * Black's is passed on as null.
 */
@Composable
fun LocalGameSetupScreen(
    onStart: (spWhite: Int, initialSec: Int, incrementSec: Int, spBlack: Int?) -> Unit,
    initialSp: Int? = null,
    initialBlackSp: Int? = null
) {
    // A null black setup starts out equal to white's.
    val balanceVm: BalanceViewModel = hiltViewModel()
    // The text, not the parsed number, is saved, so partial or invalid input survives rotation and
    // the layout switch it causes. A random setup from the balance view model is drawn only when
    // no initialSp is given and nothing is saved yet.
    var whiteText by rememberSaveable { mutableStateOf((initialSp ?: balanceVm.randomSp(false)).toString()) }
    // Must stay after whiteText, because its initializer reads whiteText; with no initialBlackSp,
    // black starts as a copy of white's text, whether random or given.
    var blackText by rememberSaveable { mutableStateOf((initialBlackSp ?: whiteText.toInt()).toString()) }
    // Index into the chips: 0 until presets.size - 1 picks a preset, and presets.size picks the
    // custom clock, so the first preset is chosen at first.
    var selectedTc by rememberSaveable { mutableStateOf(0) }
    var customMinutes by rememberSaveable { mutableStateOf("10") }
    var customIncrement by rememberSaveable { mutableStateOf("5") }
    // Rebuilt on each recomposition; the label shows whole minutes, so a preset of 180 seconds
    // with 2 increment formats with 3 and 2.
    val presets = Constants.MATCHMAKING_TIME_CONTROLS.map {
        TcOption(
            it.initialSeconds,
            it.incrementSeconds,
            chessStringResource(R.string.tc_format, it.initialSeconds / 60, it.incrementSeconds)
        )
    }
    val customSelected = selectedTc == presets.size
    // Null while the text does not parse; these nullable values drive the start guard, the
    // button's enabled flag and whether FeaturesSection draws anything.
    val white = setupNumberOf(whiteText)
    val black = setupNumberOf(blackText)
    val start = {
        // Start does nothing until both setup numbers parse.
        if (white != null && black != null) {
            val (initialSec, incrementSec) = if (customSelected) {
                // Custom minutes fall back to 10 when the field is empty, then are clamped to the
                // Constants bounds; for example "15", if inside those bounds, gives 15 * 60 = 900
                // initial seconds.
                val minutes = (customMinutes.toIntOrNull() ?: 10).coerceIn(Constants.CUSTOM_MINUTES_MIN, Constants.CUSTOM_MINUTES_MAX)
                // An empty increment field falls back to 0 rather than the field's starting 5,
                // then is clamped to its own Constants bounds.
                val increment = (customIncrement.toIntOrNull() ?: 0).coerceIn(Constants.CUSTOM_INCREMENT_MIN, Constants.CUSTOM_INCREMENT_MAX)
                minutes * 60 to increment
            } else {
                presets[selectedTc].initialSec to presets[selectedTc].incrementSec
            }
            // For example, white 518 and black 518 send null as the last argument, while white 518
            // and black 100 send 100.
            onStart(white, initialSec, incrementSec, black.takeIf { it != white })
        }
    }

    // Sets both texts in one call so SetupNumbersSection can change white and black together.
    val onSetup: (String, String) -> Unit = { w, b ->
        whiteText = w
        blackText = b
    }

    Scaffold(modifier = Modifier.fillMaxSize()) { innerPadding ->
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
            content = content@{
                // On a wide but short screen (a phone in landscape) the setup
                // and the clock sit in two side-by-side panes instead of one
                // long column.
                val landscape =
                    maxWidth > 600.dp && maxHeight <= 480.dp
                // BoxWithConstraints re-evaluates this as its size changes, so rotating swaps
                // layouts while the saveable state above carries over.
                if (landscape) Row(
                    modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp)
                ) {
                    // Left pane, capped at 420 dp wide and scrollable on its own, since the setup
                    // and features can be taller than a short landscape screen.
                    Column(
                        modifier = Modifier
                            .widthIn(max = 420.dp)
                            .fillMaxHeight()
                            .verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.Center
                    ) {
                        TitleSection()
                        Spacer(Modifier.height(12.dp))
                        SetupNumbersSection(
                            whiteText, blackText, white, black, onSetup
                        )
                        Spacer(Modifier.height(8.dp))
                        FeaturesSection(white, black)
                    }
                    Spacer(modifier = Modifier.width(32.dp))
                    // Right pane takes all the width left after the left pane and the 32 dp gap;
                    // it does not scroll.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight(),
                        verticalArrangement = Arrangement.Center
                    ) {
                        TcSection(
                            presets,
                            selectedTc,
                            customMinutes,
                            customIncrement,
                            { selectedTc = it },
                            { customMinutes = it },
                            { customIncrement = it }
                        )
                        Spacer(Modifier.height(16.dp))
                        // Enabled uses the same test as the guard in start, so the button is
                        // greyed out exactly when start would do nothing.
                        StartButton(
                            enabled = white != null && black != null,
                            onStart = start
                        )
                    }
                } else Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(16.dp)
                        .widthIn(max = 600.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Portrait order is title, setup numbers, features, clock and start, all in
                    // one scrolling column capped at 600 dp wide.
                    TitleSection()
                    Spacer(Modifier.height(12.dp))
                    SetupNumbersSection(
                        whiteText, blackText, white, black, onSetup
                    )
                    Spacer(Modifier.height(16.dp))
                    FeaturesSection(white, black)
                    Spacer(Modifier.height(12.dp))
                    TcSection(
                        presets,
                        selectedTc,
                        customMinutes,
                        customIncrement,
                        { selectedTc = it },
                        { customMinutes = it },
                        { customIncrement = it }
                    )
                    Spacer(Modifier.height(8.dp))
                    StartButton(
                        enabled = white != null && black != null,
                        onStart = start
                    )
                }
            }
        )
    }
}

@Composable
internal fun TitleSection() {
    Text(
        text = stringResource(R.string.setup_title),
        modifier = Modifier.fillMaxWidth(),
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.headlineMedium
    )
}

@Composable
internal fun FeaturesSection(white: Int?, black: Int?) {
    // Draws nothing, not even the share button, until both numbers parse.
    if (white == null || black == null) return
    val context = LocalContext.current
    val analytics: AnalyticsViewModel = hiltViewModel()
    // Equal numbers share a link to that single setup; different numbers put both in the text with
    // the asymmetric hub link instead.
    val shareText = if (white == black) {
        chessStringResource(R.string.share_sp_text, white, DeepLinkRouter.spUrl(white))
    } else {
        chessStringResource(R.string.share_asym_text, white, black, DeepLinkRouter.asymHubUrl())
    }
    // The event is recorded with source setup before the share sheet is opened.
    TextButton(onClick = {
        analytics.track("share_used", mapOf("source" to "setup"))
        ShareUtil.share(context, shareText)
    }) {
        Text(stringResource(R.string.setup_share))
    }
    Spacer(Modifier.height(8.dp))
    // Commentary language follows the first locale of the current configuration.
    val lang = LocalConfiguration.current.locales[0].language
    val spBalance: BalanceViewModel = hiltViewModel()
    // The card and commentary are computed from white's number only, even when black's differs.
    PositionFeaturesCard(
        white,
        commentary = spBalance.commentary(white, lang),
        commentaryIsMachine = spBalance.commentaryIsMachine(lang)
    )
    Spacer(Modifier.height(8.dp))
    Text(
        text = stringResource(R.string.setup_sp_balance_hint),
        style = MaterialTheme.typography.bodySmall
    )
}

@Composable
internal fun TcSection(
    presets: List<TcOption>,
    selectedTc: Int,
    customMinutes: String,
    customIncrement: String,
    onSelect: (Int) -> Unit,
    onMinutes: (String) -> Unit,
    onIncrement: (String) -> Unit
) {
    // The custom chip sits right after the presets, at index presets.size.
    val customSelected = selectedTc == presets.size
    Text(
        text = stringResource(R.string.setup_tc_title),
        style = MaterialTheme.typography.titleMedium
    )
    Spacer(Modifier.height(8.dp))
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Each preset chip's index matches its position in presets, which is the value start uses
        // to look up the seconds.
        presets.forEachIndexed { index, option ->
            FilterChip(
                selected = selectedTc == index,
                onClick = { onSelect(index) },
                label = { Text(option.label) }
            )
        }
        // Selecting custom reveals the two fields below; their text is kept while another chip is
        // chosen.
        FilterChip(
            selected = customSelected,
            onClick = { onSelect(presets.size) },
            label = { Text(stringResource(R.string.setup_tc_custom)) }
        )
    }
    if (customSelected) {
        Spacer(Modifier.height(8.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedTextField(
                value = customMinutes,
                onValueChange = { text -> onMinutes(text.filter { it.isDigit() }.take(3)) },
                modifier = Modifier.weight(1f),
                label = { Text(stringResource(R.string.setup_custom_minutes)) },
                singleLine = true
            )
            // Same filtering as the minutes field, but with at most two digits.
            OutlinedTextField(
                value = customIncrement,
                onValueChange = { text -> onIncrement(text.filter { it.isDigit() }.take(2)) },
                modifier = Modifier.weight(1f),
                label = { Text(stringResource(R.string.setup_custom_increment)) },
                singleLine = true
            )
        }
    }
}

@Composable
internal fun StartButton(enabled: Boolean, onStart: () -> Unit) {
    // Fills the width in both layouts; onStart here is the screen's start lambda.
    Button(
        onClick = onStart,
        modifier = Modifier.fillMaxWidth(),
        enabled = enabled
    ) {
        Text(stringResource(R.string.setup_start))
    }
}
