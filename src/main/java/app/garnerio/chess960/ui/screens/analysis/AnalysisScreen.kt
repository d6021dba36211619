/*
 * Renders a post-game review from AnalysisViewModel's uiState. The evaluation graph and the move
 * list both report taps through selectPly, and the new selected ply then drives the board, the
 * header eval readout and, in the compact layout, the commentary panel. When the state reports an
 * error, only a title and a message are shown. Otherwise GameLayout fills three slots: a panel
 * below the board, the replay board and a header, and each slot stays empty until its data is
 * present. The resume button calls onResume only when prepareResume returns true, and
 * boardHighlights chooses between the best-move arrow and the last move.
 */
package app.garnerio.chess960.ui.screens.analysis

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import app.garnerio.chess960.R
import app.garnerio.chess960.ui.components.BoardView
import app.garnerio.chess960.ui.components.GameLayout
import app.garnerio.chess960.ui.components.VisualMove
import app.garnerio.chess960.ui.components.moveClassColor
import app.garnerio.chess960.ui.components.moveClassLabel
import app.garnerio.chess960.ui.components.moveClassSymbol
import app.garnerio.chess960.ui.isWideBoardLayout
import app.garnerio.chess960.ui.theme.Palette
import app.garnerio.rules.GameState
import app.garnerio.rules.Move
import app.garnerio.rules.MoveCommentary
import app.garnerio.rules.review.AnalyzedMove

import kotlin.math.tanh

/**
 * Post-game analysis: evaluation graph + move list (both tappable) control the replay board,
 * with a per-move commentary panel.
 */
@Composable
fun AnalysisScreen(
    onResume: () -> Unit,
    viewModel: AnalysisViewModel = hiltViewModel()
) {
    // Collecting with lifecycle awareness stops updates while the screen is below the STARTED
    // state, and each new state recomposes every slot below.
    val ui by viewModel.uiState.collectAsStateWithLifecycle()
    // The list state is hoisted here so that the LaunchedEffect can scroll it, and the same
    // instance is passed to whichever MoveList the chosen layout draws.
    val listState = rememberLazyListState()

    // Scroll the move list to the key moment.
    LaunchedEffect(ui.analysis?.keyMomentPly) {
        // The effect is keyed on keyMomentPly, so it reruns only when that value changes, not on
        // every selection. The ply is used directly as the item index, so it only lines up when
        // the moves run from ply 0 with no gaps.
        ui.analysis?.keyMomentPly?.let { listState.scrollToItem(it) }
    }

    // Both branches apply the Scaffold's inner padding before their own, so content never sits
    // under the system insets the Scaffold reports.
    Scaffold(modifier = Modifier.fillMaxSize()) { inner ->
        if (ui.error) {
            // Error fallback.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(inner)
                    .padding(12.dp)
            ) {
                Text(
                    stringResource(R.string.analysis_title),
                    style = MaterialTheme.typography.headlineSmall,
                    modifier = Modifier.align(Alignment.CenterHorizontally)
                )
                Spacer(Modifier.height(8.dp))
                Text(stringResource(R.string.analysis_no_game))
            }
        } else {
            // Wide layouts give the panel a taller eval graph and a move list that fills the rest;
            // compact stacks the commentary under the move list.
            val wide = isWideBoardLayout()
            // Inside each slot lambda, return@GameLayout leaves only that lambda, so a missing
            // analysis or board state blanks just that slot and the rest of the layout is still
            // drawn.
            GameLayout(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(inner)
                    .padding(8.dp),
                belowContent = { _ ->
                    // Nothing to draw in the panel until the analysis is ready.
                    val analysis = ui.analysis ?: return@GameLayout
                    if (wide) {
                        // Taller eval graph; the move list fills the remaining height and scrolls on its own.
                        EvalGraph(
                            moves = analysis.moves,
                            selectedPly = ui.selectedPly,
                            keyMomentPly = analysis.keyMomentPly,
                            onSelect = viewModel::selectPly,
                            height = EVAL_GRAPH_WIDE_DP.dp
                        )
                        Spacer(Modifier.height(6.dp))
                        // Unlike the compact branch, this list takes the leftover height through
                        // weight(1f), and capHeight = false drops its 220dp cap so it can grow to
                        // fill that height.
                        MoveList(
                            moves = analysis.moves,
                            keyMomentPly = analysis.keyMomentPly,
                            selectedPly = ui.selectedPly,
                            listState = listState,
                            onSelect = viewModel::selectPly,
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxWidth(),
                            capHeight = false
                        )
                    } else {
                        // The compact layout falls back to the default EVAL_GRAPH_DP height.
                        EvalGraph(
                            moves = analysis.moves,
                            selectedPly = ui.selectedPly,
                            keyMomentPly = analysis.keyMomentPly,
                            onSelect = viewModel::selectPly
                        )
                        Spacer(Modifier.height(6.dp))
                        MoveList(
                            moves = analysis.moves,
                            keyMomentPly = analysis.keyMomentPly,
                            selectedPly = ui.selectedPly,
                            listState = listState,
                            onSelect = viewModel::selectPly
                        )
                        // The commentary panel appears only in this compact branch, and it draws
                        // nothing while no move is selected.
                        CommentPanel(
                            move = ui.selectedMove,
                            showBest = ui.showBest,
                            onToggleBest = viewModel::toggleShowBest
                        )
                    }
                    Spacer(Modifier.height(12.dp))
                    TextButton(onClick = { if (viewModel.prepareResume()) onResume() }) { Text(stringResource(R.string.analysis_resume)) }
                },
                board = { boardModifier ->
                    // Replay board with best-move arrow / last-move highlight.
                    val state = ui.boardState ?: return@GameLayout
                    BoardView(
                        gameState = state,
                        orientation = app.garnerio.rules.Color.WHITE,
                        selected = null,
                        legalTargets = emptySet(),
                        lastMove = boardHighlights(ui, state),
                        captureEvent = null,
                        interactive = false,
                        captureAnimationsEnabled = false,
                        shortAnimations = false,
                        modifier = boardModifier,
                    )
                },
                boardSpacing = 12.dp,
                headerRow = {
                    // Subdued eval readout for the selected move.
                    ui.boardState ?: return@GameLayout
                    val cp = ui.selectedPly?.let { ui.analysis?.moves?.getOrNull(it) }?.evalAfterCp
                    Text(
                        text = cp?.let { "%+.2f".format(it / 100f) } ?: "",
                        modifier = Modifier.fillMaxWidth(),
                        style = MaterialTheme.typography.bodySmall,
                        textAlign = TextAlign.Center,
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f),
                        maxLines = 1
                    )
                }
            )
        }
    }
}

// --- Evaluation graph --------------------------------------------------------------------

internal const val EVAL_GRAPH_DP = 100 // default graph height
internal const val EVAL_GRAPH_WIDE_DP = 120 // graph height in the wide layout

/**
 * Plots one point per move across equal-width slots. The start position sits at x = 0, and the
 * point for move i sits at (i + 1) * stepX, the right edge of its slot. A tap anywhere inside slot
 * i selects move i, so the selected dot and cursor always land on that slot's right edge.
 */
@Composable
internal fun EvalGraph(
    moves: List<app.garnerio.rules.review.AnalyzedMove>,
    selectedPly: Int?,
    keyMomentPly: Int?,
    onSelect: (Int) -> Unit,
    height: Dp = EVAL_GRAPH_DP.dp
) {
    // The tap handler is keyed on moves.size, so it restarts when the number of moves changes and
    // its slot width is recomputed.
    Canvas(
        modifier = Modifier
            .fillMaxWidth()
            .height(height)
            .clip(RoundedCornerShape(8.dp))
            .background(Palette.ink)
            .pointerInput(moves.size) {
                detectTapGestures { offset ->
                    if (moves.isNotEmpty()) {
                        // Worked example: a width of 300px with 30 moves gives 10px slots, so a
                        // tap at x = 125 selects ply 12. A tap at the very edge, x = 300, gives
                        // 30, which coerceIn clamps to 29.
                        val ply = (offset.x / (size.width.toFloat() / moves.size)).toInt()
                        onSelect(ply.coerceIn(0, moves.size - 1))
                    }
                }
            }
    ) {
        // With no moves, only the ink background is drawn, which also keeps the stepX division and
        // moves.first() from ever running on an empty list.
        if (moves.isEmpty()) return@Canvas
        // In yOf, an eval of 0 maps to mid-height. With a height of 100, +400cp maps to about 11.9
        // (near the top, white better) and -400cp to about 88.1. Large mate scores approach the
        // top or bottom edge but never cross it.
        val stepX = size.width / moves.size
        // Eval (± cp) → y, clamped through tanh so mates don't flatten the curve.
        fun yOf(cp: Int) = (size.height / 2f) * (1f - tanh(cp / 400f))

        // Traces the eval curve from the start position through every move.
        fun curvePoints(path: Path) {
            // The curve starts from the first move's evalBeforeCp, so it has moves.size + 1 points
            // and spans the full width.
            path.moveTo(0f, yOf(moves.first().evalBeforeCp))
            moves.forEachIndexed { i, m -> path.lineTo((i + 1) * stepX, yOf(m.evalAfterCp)) }
        }

        // This traces the same points as curvePoints but closes down to the bottom corners, so the
        // cream fill below the curve grows as white's evaluation rises against the ink background.
        val area = Path().apply {
            moveTo(0f, size.height)
            lineTo(0f, yOf(moves.first().evalBeforeCp))
            moves.forEachIndexed { i, m -> lineTo((i + 1) * stepX, yOf(m.evalAfterCp)) }
            lineTo(size.width, size.height)
            close()
        }
        drawPath(area, Palette.cream.copy(alpha = 0.95f))
        // The faint midline marks an eval of zero, where tanh(0) puts y at exactly half the
        // height.
        drawLine(
            Palette.sand.copy(alpha = 0.5f),
            Offset(0f, size.height / 2f),
            Offset(size.width, size.height / 2f)
        )
        val curve = Path()
        curvePoints(curve)
        drawPath(curve, Palette.sand, style = Stroke(width = 2.dp.toPx()))

        // Key-moment marker, then the selected-move cursor.
        keyMomentPly?.takeIf { it in moves.indices }?.let { k ->
            drawCircle(Palette.coral, radius = 4.dp.toPx(), center = Offset((k + 1) * stepX, yOf(moves[k].evalAfterCp)))
        }
        // The vertical cursor is drawn for any selected ply, but its dot is drawn only when the
        // ply indexes a real move, because moves[sel] would otherwise throw.
        selectedPly?.let { sel ->
            val x = (sel + 1) * stepX
            drawLine(Palette.coral, Offset(x, 0f), Offset(x, size.height), strokeWidth = 2.dp.toPx())
            if (sel in moves.indices) {
                drawCircle(Palette.coral, radius = 3.5.dp.toPx(), center = Offset(x, yOf(moves[sel].evalAfterCp)))
            }
        }
    }
}

// --- Move list ---------------------------------------------------------------------------

@Composable
internal fun MoveList(
    moves: List<app.garnerio.rules.review.AnalyzedMove>,
    keyMomentPly: Int?,
    selectedPly: Int?,
    listState: LazyListState,
    onSelect: (Int) -> Unit,
    modifier: Modifier = Modifier,
    capHeight: Boolean = true
) {
    // By default the list is capped at 220dp and scrolls inside that limit. The wide layout passes
    // capHeight = false and sizes the list through its modifier instead.
    LazyColumn(
        state = listState,
        modifier = modifier
            .fillMaxWidth()
            .then(if (capHeight) Modifier.heightIn(max = 220.dp) else Modifier)
    ) {
        // Keying items by ply keeps each row's identity stable across updates. LazyColumn rejects
        // duplicate keys, so plies must be unique.
        items(moves, key = { it.ply }) { move ->
            val isKey = move.ply == keyMomentPly
            val isSelected = move.ply == selectedPly
            // The whole row is tappable and reports its ply, and the selected row gets the tinted
            // boardLight background instead of cream.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onSelect(move.ply) }
                    .background(if (isSelected) Palette.boardLight.copy(alpha = 0.6f) else Palette.cream)
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Text(
                    moveNumberText(move),
                    modifier = Modifier.width(40.dp),
                    style = MaterialTheme.typography.bodySmall
                )
                Text(move.san, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)
                Text(
                    moveClassSymbol(move.classification),
                    color = moveClassColor(move.classification),
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.Bold
                )
                // Only the row whose ply equals keyMomentPly gets the star, matching the coral dot
                // on the graph.
                if (isKey) Text("★", color = Palette.coral)
            }
        }
    }
}

/** "12." for a white move, "12…" for a black one. */
private fun moveNumberText(move: AnalyzedMove): String {
    // The move number comes from the ply alone, and the suffix comes from the mover. For example,
    // plies 22 and 23 both give 12, shown as "12." for white and "12…" for black.
    val number = move.ply / 2 + 1
    return if (move.mover == app.garnerio.rules.Color.WHITE) "$number." else "$number\u2026"
}

// --- Commentary / board highlights -------------------------------------------------------

@Composable
internal fun CommentPanel(
    move: AnalyzedMove?,
    showBest: Boolean,
    onToggleBest: () -> Unit
) {
    // The panel collapses entirely when nothing is selected, so callers can pass selectedMove
    // unchecked.
    if (move == null) return
    // Only the language of the first configured locale is passed to MoveCommentary.render. Region
    // and any further locales are ignored.
    val lang = LocalConfiguration.current.locales[0].language
    val color = moveClassColor(move.classification)
    val symbol = moveClassSymbol(move.classification)
    val label = moveClassLabel(move.classification)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(Palette.boardLight.copy(alpha = 0.35f))
            .padding(10.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(symbol, color = color, style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.width(6.dp))
            Text(move.san, style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.width(8.dp))
            Text(label, color = color, style = MaterialTheme.typography.labelMedium)
        }
        Spacer(Modifier.height(4.dp))
        Text(
            MoveCommentary.render(move.comment.params, lang),
            style = MaterialTheme.typography.bodyMedium
        )
        // The best-move row appears only when the analysis supplied a SAN for it. The arrow button
        // flips showBest in the view model, and the label turns teal while the board is showing
        // that arrow.
        move.bestMoveSan?.let { best ->
            Spacer(Modifier.height(2.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                TextButton(onClick = onToggleBest) { Text("→") }
                Text(
                    stringResource(R.string.analysis_best_move, best),
                    style = MaterialTheme.typography.bodySmall,
                    color = if (showBest) Palette.teal else MaterialTheme.colorScheme.onSurface
                )
            }
        }
    }
}

/** Best-move arrow when requested, otherwise the last move; empty when neither applies. */
private fun boardHighlights(ui: AnalysisUiState, state: GameState): List<VisualMove> {
    // The best move is shown only when both the toggle is on and the selected move carries a UCI
    // string. Otherwise the code falls through to the last move.
    if (ui.showBest) {
        val best = ui.selectedMove?.bestMoveUci
        if (best != null) {
            // If Move.fromUci rejects the string with IllegalArgumentException, the board shows no
            // highlight at all rather than falling back to the last move.
            return try {
                val m = Move.fromUci(best)
                listOf(VisualMove(m.from, m.to))
            } catch (e: IllegalArgumentException) {
                emptyList()
            }
        }
    }
    // This is the default highlight: the state's last move as a single from-to pair, or nothing at
    // the start position when lastMove is null.
    return state.lastMove?.let { listOf(VisualMove(it.from, it.to)) } ?: emptyList()
}
