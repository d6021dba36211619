/*
 * Builds the detail page for one asymmetric Chess960 pair. AsymPairScreen reads the selected
 * AsymEncPair from AsymEncyclopediaViewModel and draws a static board from
 * Chess960.asymmetricPosition, then the evaluation and suite lines, PairDetails, the launch
 * buttons and a link-out button; when nothing is selected it shows a not-found message instead.
 * PairDetails lays out sections in a fixed order and adds each optional analysis layer (deep,
 * multipv, playout, self-play) only when its data is present and non-empty. DeepBlock and
 * analysisParagraphs turn the same data into rows and prose, and small private formatters render
 * centipawns, pawns, node counts and numbered move lists.
 */
package app.garnerio.chess960.ui.screens.asym

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import app.garnerio.chess960.R
import app.garnerio.chess960.data.AsymEncDeep
import app.garnerio.chess960.data.AsymEncPair
import app.garnerio.chess960.data.AsymEncSide
import app.garnerio.chess960.ui.components.BoardView
import app.garnerio.chess960.ui.components.ContentColumn
import app.garnerio.chess960.ui.components.chessStringResource
import app.garnerio.rules.Chess960
import app.garnerio.rules.Color
import java.util.Locale

/**
 * Asym detail screen.
 *
 * Renders a selected [AsymEncPair] as a static board plus its rationale:
 * per-side setups, stage ladder, prose explanation and the extra analysis
 * layers (multipv, deep engines, playout, self-play), followed by the
 * launch buttons.
 */
@Composable
fun AsymPairScreen(
    w: Int,
    b: Int,
    onLocal: () -> Unit,
    onMentor: () -> Unit,
    onFriend: () -> Unit,
    viewModel: AsymEncyclopediaViewModel = hiltViewModel(),
) {
    // Pair currently selected in the view model.
    val pair = viewModel.selected
    // The context is read here, during composition, because the onClick lambda below runs outside
    // composition and cannot read a CompositionLocal itself.
    val context = LocalContext.current
    // Modifier order matters: innerPadding is applied before verticalScroll, so the insets stay
    // outside the scrolling area, while the 16dp padding comes after it and pads the scrolled
    // content.
    Scaffold(modifier = Modifier.fillMaxSize()) { innerPadding ->
        ContentColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
        ) {
            Text(
                stringResource(R.string.setup_asym_pair_chip),
                style = MaterialTheme.typography.headlineSmall,
            )
            Spacer(Modifier.height(4.dp))
            Text(
                stringResource(R.string.asym_enc_pair_subtitle),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Spacer(Modifier.height(12.dp))

            // Here w and b come only from the caller and are used just to name the missing pair;
            // the shown pair itself always comes from viewModel.selected.
            if (pair == null) {
                Text(
                    stringResource(R.string.asym_enc_pair_not_found, w, b),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            } else {
                // Keyed on pair, so the position is rebuilt only when a different pair is
                // selected, not on every recomposition.
                val board = remember(pair) {
                    Chess960.asymmetricPosition(pair.w, pair.b)
                }
                // Board block inset, capped and centered so it doesn't fill the screen.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The board is display-only: no selection, targets, last move or capture
                    // event, with interaction and capture animations turned off.
                    BoardView(
                        gameState = board,
                        orientation = Color.WHITE,
                        selected = null,
                        legalTargets = emptySet(),
                        lastMove = emptyList(),
                        captureEvent = null,
                        interactive = false,
                        captureAnimationsEnabled = false,
                        shortAnimations = true,
                        modifier = Modifier
                            .fillMaxWidth()
                            .widthIn(max = BOARD_MAX_DP.dp),
                    )
                }
                Spacer(Modifier.height(12.dp))
                // If the pair has no ladder stages, the evaluation falls back to 0, which signed
                // renders as "0".
                Text(
                    chessStringResource(
                        R.string.asym_enc_eval_line,
                        // The final evaluation is the last ladder stage's.
                        arrayOf<Any?>(signed(pair.stages.lastOrNull()?.cp ?: 0)),
                    ),
                    style = MaterialTheme.typography.bodyMedium,
                )
                // The first history entry whose date equals pair.since supplies the rule; when
                // none matches, orEmpty passes an empty string to the format.
                Text(
                    // The suite is the rule of the release that listed the pair.
                    chessStringResource(R.string.asym_enc_suite_line, arrayOf<Any?>(viewModel.history.firstOrNull { it.date == pair.since }?.rule.orEmpty())),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )

                PairDetails(pair)
                Spacer(Modifier.height(16.dp))
                // inEdition only toggles the hint text; all three launch buttons are always shown.
                // A pair found in the encyclopedia is in the edition (AsymPairContent passes pair != null).
                LaunchButtons(inEdition = true, onLocal = onLocal, onMentor = onMentor, onFriend = onFriend)
                Spacer(Modifier.height(8.dp))
                // Opens the pair's FEN through EnginePosition.openInLichess with the context
                // captured above; this button appears only when a pair is present.
                OutlinedButton(
                    onClick = { app.garnerio.chess960.chess.EnginePosition.openInLichess(context, pair.fen) },
                    modifier = Modifier.fillMaxWidth(),
                ) { Text("Analyze on Lichess") }
            }
        }
    }
}

/**
 * Although declared on ColumnScope, it wraps the buttons in its own full-width Column, so the 8dp
 * spacing applies only between the three buttons and the hint.
 */
@Composable
internal fun ColumnScope.LaunchButtons(
    inEdition: Boolean,
    onLocal: () -> Unit,
    onMentor: () -> Unit,
    onFriend: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Button(onClick = onLocal, modifier = Modifier.fillMaxWidth()) {
            LocalLabel()
        }
        OutlinedButton(onClick = onMentor, modifier = Modifier.fillMaxWidth()) {
            MentorLabel()
        }
        OutlinedButton(onClick = onFriend, modifier = Modifier.fillMaxWidth()) {
            FriendLabel()
        }
        // With inEdition false the three buttons still render; only the hint line is dropped.
        if (inEdition) {
            Text(
                stringResource(R.string.asym_enc_play_hint),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

@Composable
private fun LocalLabel() {
    Text(stringResource(R.string.asym_enc_play_local))
}

@Composable
private fun MentorLabel() {
    Text(stringResource(R.string.asym_enc_play_mentor))
}

@Composable
private fun FriendLabel() {
    Text(stringResource(R.string.asym_enc_play_friend))
}

/**
 * Section order is fixed: setups, prose, ladder, then the optional deep, first-move, playout and
 * self-play blocks, each skipped when its data is null or empty.
 */
@Composable
internal fun PairDetails(pair: AsymEncPair) {
    SectionTitle(R.string.asym_enc_setups_title)
    SideBlock(R.string.asym_enc_side_white, pair.white)
    SideBlock(R.string.asym_enc_side_black, pair.black)

    SectionTitle(R.string.asym_enc_why_title)
    analysisParagraphs(pair).forEach { p ->
        Text(p, style = MaterialTheme.typography.bodyMedium)
        Spacer(Modifier.height(6.dp))
    }

    SectionTitle(R.string.asym_enc_ladder_title)
    pair.stages.forEach { st ->
        Mono(
            chessStringResource(
                R.string.asym_enc_ladder_row,
                arrayOf<Any?>(st.stage, nodesShort(st.nodes), st.depth, signed(st.cp)),
            )
        )
    }

    pair.deep?.let { d -> DeepBlock(d) }

    // A multipv object with no lines yields no title at all, rather than a title over an empty
    // list.
    pair.multipv?.takeIf { it.lines.isNotEmpty() }?.let { mp ->
        SectionTitle(R.string.asym_enc_first_title)
        mp.lines.forEach { ln ->
            Mono(
                chessStringResource(
                    R.string.asym_enc_first_row,
                    arrayOf<Any?>(ln.rank, signed(ln.cp), numbered(ln.san)),
                )
            )
        }
    }

    // The move count is plies.size / 2 with integer division, so 41 plies reports 20 moves. A
    // missing finalCp is shown as 0.
    pair.playout?.takeIf { it.plies.isNotEmpty() }?.let { pl ->
        SectionTitle(R.string.asym_enc_playout_title)
        Text(
            chessStringResource(
                R.string.asym_enc_playout_summary,
                arrayOf<Any?>(
                    pl.plies.size / 2,
                    nodesShort(pl.nodesPerPly),
                    pl.maxAbsCp,
                    formatOne(pl.meanAbsCp),
                    signed(pl.finalCp ?: 0),
                ),
            ),
            style = MaterialTheme.typography.bodyMedium,
        )
        // Collapsed by default so long move lists don't flood the detail page.
        var showMoves by rememberSaveable { mutableStateOf(false) }
        // The label flips between the hide and show strings to match the current state. Because
        // the state is saved with rememberSaveable, the choice survives configuration changes.
        TextButton(onClick = { showMoves = !showMoves }) {
            Text(
                stringResource(
                    if (showMoves) R.string.asym_enc_playout_hide
                    else R.string.asym_enc_playout_show,
                )
            )
        }
        if (showMoves) {
            Mono(numbered(pl.plies.map { it.san }))
        }
    }

    // Nullable self-play fields default to 0 or 0.0 before formatting, so a partial record still
    // fills every placeholder.
    pair.selfplay?.takeIf { it.games > 0 }?.let { sp ->
        SectionTitle(R.string.asym_enc_selfplay_title)
        Text(
            chessStringResource(
                R.string.asym_enc_selfplay_summary,
                arrayOf<Any?>(
                    sp.games,
                    nodesShort(sp.nodesPerMove ?: 0L),
                    sp.whiteWins,
                    sp.draws,
                    sp.blackWins,
                    formatOne(sp.whiteScorePct ?: 0.0),
                    formatOne(sp.avgMoves ?: 0.0),
                ),
            ),
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

/** Deep-origin block: escalation ladder, reverse eval, engines, weights, votes and self-play. */
@Composable
private fun DeepBlock(d: AsymEncDeep) {
    // The block appears only when cp4b, berserkCp or reverseCp is set. With only cp8b or cp16b
    // present, nothing is drawn.
    val has = d.cp4b != null || d.berserkCp != null || d.reverseCp != null
    if (!has) return
    SectionTitle(R.string.asym_enc_deep_title)
    val notRun = stringResource(R.string.asym_enc_deep_not_run)
    // There is one row per budget, 4B, 8B and 16B as nodesShort prints them. A null eval shows the
    // localized not-run text instead of a number.
    listOf(4_000_000_000L to d.cp4b, 8_000_000_000L to d.cp8b, 16_000_000_000L to d.cp16b)
        .forEach { (nodes, cp) ->
            Mono(
                chessStringResource(
                    R.string.asym_enc_deep_row,
                    arrayOf<Any?>(nodesShort(nodes), cp?.let { signed(it) } ?: notRun),
                )
            )
        }
    // The level string maps to a node count through confirmedNodes, so an unknown level prints as
    // "1.6B".
    Text(
        chessStringResource(
            R.string.asym_enc_deep_confirmed,
            arrayOf<Any?>(nodesShort(confirmedNodes(d.confirmedTo))),
        ),
        style = MaterialTheme.typography.bodyMedium,
    )
    d.reverseCp?.let {
        Spacer(Modifier.height(6.dp))
        Text(
            chessStringResource(R.string.asym_enc_deep_reverse, arrayOf<Any?>(signed(it))),
            style = MaterialTheme.typography.bodyMedium,
        )
    }
    // An engine row is emitted only for an engine that has a value. The shared spacer is added
    // once when at least one of them does.
    if (d.berserkCp != null || d.lc0Cp != null) {
        Spacer(Modifier.height(6.dp))
        d.berserkCp?.let { Mono(chessStringResource(R.string.asym_enc_deep_engine_row, arrayOf<Any?>("Berserk 14", signed(it)))) }
        d.lc0Cp?.let { Mono(chessStringResource(R.string.asym_enc_deep_engine_row, arrayOf<Any?>("Lc0 0.32.1", signed(it)))) }
    }
    if (d.weightWhite != null && d.weightBlack != null) {
        Spacer(Modifier.height(6.dp))
        // Both weights are smart-cast to non-null after the check above. A stored weightDiff wins;
        // otherwise, for example, white 3 and black -2 give +5.
        val diff = d.weightDiff ?: (d.weightWhite - d.weightBlack)
        Text(
            chessStringResource(
                R.string.asym_enc_deep_weights,
                arrayOf<Any?>(signed(d.weightWhite), signed(d.weightBlack), signed(diff)),
            ),
            style = MaterialTheme.typography.bodyMedium,
        )
    }
    // A missing threshold is shown as 0 rather than omitting the line.
    d.engines?.let { e ->
        Spacer(Modifier.height(6.dp))
        Text(
            chessStringResource(
                R.string.asym_enc_deep_votes,
                arrayOf<Any?>(e.votes, e.total, signed(e.berserkThresholdCp ?: 0), signed(e.lc0ThresholdCp ?: 0)),
            ),
            style = MaterialTheme.typography.bodyMedium,
        )
    }
    // Mirrors the top-level self-play block: skipped when there are zero games, and a missing
    // score percentage is shown as 0.0.
    d.selfplayDeep?.takeIf { it.games > 0 }?.let { sd ->
        Spacer(Modifier.height(6.dp))
        Text(
            chessStringResource(
                R.string.asym_enc_deep_selfplay,
                arrayOf<Any?>(sd.games, sd.whiteWins, sd.draws, sd.blackWins, formatOne(sd.whiteScorePct ?: 0.0)),
            ),
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

/** Node budget for a confirmation level; any other level counts as 1.6B nodes. */
private fun confirmedNodes(level: String): Long = when (level) {
    "4b" -> 4_000_000_000L
    "8b" -> 8_000_000_000L
    "16b" -> 16_000_000_000L
    else -> 1_600_000_000L
}

/**
 * Each title carries its own 16dp gap above and 6dp below, so callers add no spacing before a
 * section.
 */
@Composable
private fun SectionTitle(id: Int) {
    Spacer(Modifier.height(16.dp))
    Text(stringResource(id), style = MaterialTheme.typography.titleMedium)
    Spacer(Modifier.height(6.dp))
}

@Composable
private fun Mono(text: String) {
    Text(text, fontFamily = FontFamily.Monospace, style = MaterialTheme.typography.bodySmall)
}

@Composable
private fun SideBlock(titleId: Int, side: AsymEncSide) {
    // The elements of side.rank are joined with single spaces for display.
    Text(
        chessStringResource(titleId, arrayOf<Any?>(side.sp, side.rank.toList().joinToString(" "))),
        style = MaterialTheme.typography.titleSmall,
    )
    val desc = chessStringResource(
        R.string.asym_enc_side_desc,
        arrayOf<Any?>(side.kingFile, side.rookFiles.joinToString(", "), side.queenFile),
    )
    // The leading space is added only when mbiCp is set; otherwise orEmpty leaves the description
    // unchanged.
    val mbi = side.mbiCp?.let { " " + chessStringResource(R.string.asym_enc_side_mbi, arrayOf<Any?>(pawns(it))) }.orEmpty()
    Text(desc + mbi, style = MaterialTheme.typography.bodyMedium)
    Spacer(Modifier.height(6.dp))
}

/** Prose paragraphs explaining the pair's evaluation. */
@Composable
private fun analysisParagraphs(pair: AsymEncPair): List<String> {
    // Paragraphs are appended in a fixed order: the deep-search verdict, the rule text and the
    // shallow verdict always appear, and first move, playout and self-play follow when present.
    val out = mutableListOf<String>()

    // Only stages numbered at or above DEEP_FROM_STAGE count. If there are none, depth is 0, the
    // node list is empty, and the band branch below runs with band 0.
    val deep = pair.stages.filter { it.stage >= DEEP_FROM_STAGE }
    val deepDepth = deep.maxOfOrNull { it.depth } ?: 0
    val deepNodes = deep.joinToString(", ") { nodesShort(it.nodes) }
    out.add(
        if (deep.isNotEmpty() && deep.all { it.cp == 0 }) {
            // The zero text is used only when every deep stage reports exactly 0. A single nonzero
            // stage switches to the band text.
            chessStringResource(R.string.asym_enc_why_deep_zero, arrayOf<Any?>(deepNodes, deepDepth))
        } else {
            // The band is the largest absolute deep eval, so stages at +8 and -12 give 12.
            val band = deep.maxOfOrNull { kotlin.math.abs(it.cp) } ?: 0
            chessStringResource(R.string.asym_enc_why_deep_band, arrayOf<Any?>(deepNodes, band, deepDepth))
        }
    )
    out.add(chessStringResource(R.string.asym_enc_why_rule, arrayOf<Any?>()))

    out.add(
        if (pair.shallowMaxAbsCp <= SHALLOW_CALM_CP) {
            chessStringResource(R.string.asym_enc_why_shallow_calm, arrayOf<Any?>(pair.shallowMaxAbsCp))
        } else {
            chessStringResource(R.string.asym_enc_why_shallow_drift, arrayOf<Any?>(signed(pair.shallowMinCp), signed(pair.shallowMaxCp)))
        }
    )

    // It takes the first SAN of the top line. A multipv with no lines, or a top line with no
    // moves, adds no paragraph.
    pair.multipv?.let { mp ->
        mp.lines.firstOrNull()?.san?.firstOrNull()?.let { first ->
            out.add(
                if (mp.equalFirstMoves > 1) {
                    chessStringResource(R.string.asym_enc_why_first_many, arrayOf<Any?>(first, mp.equalFirstMoves))
                } else {
                    chessStringResource(R.string.asym_enc_why_first_one, arrayOf<Any?>(first))
                }
            )
        }
    }

    // Unlike PairDetails, this runs even when plies is empty, reporting 0 moves. A swing of at
    // most 30 cp reads as calm.
    pair.playout?.let { pl ->
        out.add(
            if (pl.maxAbsCp <= PLAYOUT_CALM_CP) {
                chessStringResource(R.string.asym_enc_why_playout_calm, arrayOf<Any?>(pl.plies.size / 2, pl.maxAbsCp))
            } else {
                chessStringResource(R.string.asym_enc_why_playout_swing, arrayOf<Any?>(pl.plies.size / 2, pl.maxAbsCp, pl.peakMove ?: 0, signed(pl.finalCp ?: 0)))
            }
        )
    }

    pair.selfplay?.takeIf { it.games > 0 }?.let { sp ->
        out.add(
            chessStringResource(
                R.string.asym_enc_why_selfplay,
                arrayOf<Any?>(sp.games, sp.whiteWins, sp.draws, sp.blackWins, formatOne(sp.whiteScorePct ?: 0.0)),
            )
        )
    }
    return out
}

// Pure formatters — no resources.
private fun signed(cp: Int): String = if (cp > 0) "+$cp" else "$cp"
/**
 * CP_PER_PAWN is a Double, so the division is fractional: 125 gives "+1.25", -50 gives "-0.50" and
 * 0 gives "0.00". Locale.ROOT keeps a dot as the decimal separator.
 */
private fun pawns(cp: Int): String = (if (cp > 0) "+" else "") + String.format(Locale.ROOT, "%.2f", cp / CP_PER_PAWN)
/**
 * Billions keep one decimal (1_500_000_000 gives "1.5B"), while millions and thousands truncate by
 * integer division (2_500_000 gives "2M", 999_999 gives "999k").
 */
private fun nodesShort(nodes: Long): String = when {
    // Locale.ROOT here keeps "1.5B" from turning into "1,5B" on comma-decimal devices.
    nodes >= BILLION -> String.format(Locale.ROOT, "%.1fB", nodes.toDouble() / BILLION)
    nodes >= MILLION -> "${nodes / MILLION}M"
    else -> "${nodes / 1000L}k"
}
/** SAN list to "1. Nf6 e3 2. Nf3 Be7 …". */
private fun numbered(sans: List<String>): String =
    sans.chunked(2).mapIndexed { i, p -> "${i + 1}. " + p.joinToString(" ") }.joinToString(" ")

private const val DEEP_FROM_STAGE = 6            // ladder stages >= this = deep-origin band
/**
 * Threshold in centipawns for calling the shallow evaluations calm in analysisParagraphs.
 */
private const val SHALLOW_CALM_CP = 15
/**
 * Threshold in centipawns for calling a playout calm instead of reporting its swing.
 */
private const val PLAYOUT_CALM_CP = 30
/**
 * Kept as a Double so pawns divides without integer truncation.
 */
private const val CP_PER_PAWN = 100.0
private const val BILLION = 1_000_000_000L
private const val MILLION = 1_000_000L

// Maximum board width so it stays a readable square instead of filling wide screens.
internal const val BOARD_MAX_DP = 420
