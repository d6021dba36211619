/*
 * Renders a deep-line training screen that observes the view model's UI state and picks content by
 * phase: a spinner while loading, a message when there is nothing to train, otherwise a board with
 * a coach panel below it. The board sends moves and pick events to the view model. The panel shows
 * a prompt, a per-step review or a line summary, with the wording supplied by LineCommentary for
 * the device language. A top row of back, progress, score and flip controls is drawn over
 * everything. State flows one way: the composables only read uiState and call the view model's
 * handlers.
 */
package app.garnerio.chess960.ui.screens.deepline

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.garnerio.chess960.R
import app.garnerio.chess960.ui.components.BoardView
import app.garnerio.chess960.ui.components.CastlingHintOverlay
import app.garnerio.chess960.ui.theme.Palette
import app.garnerio.rules.MoveQuality
import app.garnerio.rules.line.LineCommentary
import app.garnerio.rules.line.LineJudge

/**
 * Deep-line trainer: play each move of a line; the coach grades the choice
 * against the line and explains it.
 */
@Composable
fun DeepLineScreen(onExit: () -> Unit, viewModel: DeepLineViewModel = hiltViewModel()) {
    // State is collected only while the lifecycle is at least STARTED, and each new emission
    // recomposes the screen.
    val ui by viewModel.uiState.collectAsStateWithLifecycle()
    // The Unit key runs start once when the screen enters composition, not on every recomposition;
    // leaving and re-entering composition runs it again.
    LaunchedEffect(Unit) { viewModel.start() }

    Scaffold(modifier = Modifier.fillMaxSize()) { innerPadding ->
        Box(modifier = Modifier.fillMaxSize().padding(innerPadding), contentAlignment = Alignment.TopStart) {
            // Only LOADING and EMPTY are handled here; every other phase goes to LineBody.
            when (ui.phase) {
                DeepLinePhase.LOADING -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                DeepLinePhase.EMPTY -> Text(
                    text = stringResource(R.string.deepline_empty),
                    style = MaterialTheme.typography.bodyMedium,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.align(Alignment.Center).padding(24.dp),
                )
                else -> LineBody(ui = ui, viewModel = viewModel)
            }

            // Drawn after the content in the same Box, so it sits on top; LineBody pads its top by
            // TOP_ROW_DP so the two do not overlap.
            TopRow(
                ui = ui,
                onExit = onExit,
                onFlip = remember(viewModel) { DeepLineFlipCallback(viewModel) },
                modifier = Modifier.align(Alignment.TopCenter),
            )
        }
    }
}

// ── top row ─────────────────────────────────────────────────────────────────

@Composable
private fun TopRow(ui: DeepLineUiState, onExit: () -> Unit, onFlip: () -> Unit, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier.fillMaxWidth().padding(horizontal = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        IconButton(onClick = onExit) {
            Icon(painter = painterResource(R.drawable.ic_back_chevron), contentDescription = stringResource(R.string.cd_back))
        }
        Spacer(Modifier.weight(1f))
        // The progress chip needs a non-negative sp and at least one step; sp, moveNumber and
        // moveCount are passed into the string resource as its format arguments.
        if (ui.sp >= 0 && ui.stepCount > 0) {
            Text(
                text = stringResource(R.string.deepline_chip, ui.sp, ui.moveNumber, ui.moveCount),
                style = MaterialTheme.typography.labelMedium,
            )
        }
        // The score chip stays hidden until the first answer, then shows exact out of answered.
        if (ui.answered > 0) {
            Spacer(Modifier.width(12.dp))
            Text(
                text = stringResource(R.string.deepline_score_chip, ui.exact, ui.answered),
                style = MaterialTheme.typography.labelMedium,
            )
        }
        // The label is read here because stringResource is composable and the semantics lambda is
        // not.
        val flipLabel = stringResource(R.string.deepline_flip)
        TextButton(onClick = onFlip, modifier = Modifier.semantics { contentDescription = flipLabel }) {
            Text(FLIP_GLYPH, fontSize = 18.sp, color = MaterialTheme.colorScheme.onSurface)
        }
    }
}

// ── board + coach body ──────────────────────────────────────────────────────

@Composable
private fun LineBody(ui: DeepLineUiState, viewModel: DeepLineViewModel) {
    // Without a board the body draws nothing, but the top row is still shown.
    val board = ui.board ?: return
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        val cfg = LocalConfiguration.current
        // Uses the whole screen's smaller side from the configuration, not the box constraints, so
        // the wide-board floor does not depend on this layout.
        val screenMin = minOf(cfg.screenWidthDp, cfg.screenHeightDp).dp
        val wFromScreen = screenMin * WIDE_BOARD_MIN_FRACTION
        // The clamps apply in order, and the final floor wins. Portrait 400x700 with screenMin
        // 400: min(400, 700-228)=400, at least 240, at most 700-168=532, so 400. Landscape
        // 900x400: min(900, 172)=172, raised to 240, capped at 232, then raised again to 240, so
        // the board keeps 240dp even when the panel drops below PANEL_FLOOR_DP.
        val boardSide: Dp = minOf(maxWidth, maxHeight - (TOP_ROW_DP + PANEL_MIN_DP).dp)
            .coerceAtLeast(wFromScreen)
            .coerceAtMost(maxHeight - (TOP_ROW_DP + PANEL_FLOOR_DP).dp)
            .coerceAtLeast(BOARD_MIN_DP.dp)

        Column(
            modifier = Modifier.fillMaxSize().padding(top = TOP_ROW_DP.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {
            // Square board with the castling hint overlay on top.
            Box(modifier = Modifier.size(boardSide), contentAlignment = Alignment.Center) {
                // Moves and pick events go straight to the view model's handlers; selection,
                // targets, last move and highlights all come from the UI state.
                BoardView(
                    gameState = board,
                    orientation = ui.orientation,
                    selected = ui.selected,
                    legalTargets = ui.legalTargets,
                    lastMove = ui.lastMove,
                    captureEvent = null,
                    interactive = ui.interactive,
                    captureAnimationsEnabled = false,
                    shortAnimations = false,
                    showCoordinates = true,
                    successSquares = ui.highlight,
                    onSquareTap = remember(viewModel) { DeepLineSquareTapCallback(viewModel) },
                    onDragStart = remember(viewModel) { DeepLineDragStartCallback(viewModel) },
                    onDrop = remember(viewModel) { DeepLineDropCallback(viewModel) },
                    modifier = Modifier.fillMaxSize(),
                )
                // Gets this Box's scope so it can place itself over the board, and the same
                // position, selection and orientation so it matches what the board shows.
                CastlingHintOverlay(
                    gameState = board,
                    selected = ui.selected,
                    interactive = ui.interactive,
                    orientation = ui.orientation,
                )
            }

            // weight(1f) gives the panel whatever height the board leaves, and vertical scrolling
            // keeps long commentary reachable when that space is small.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // The language code of the first configured locale selects the commentary
                // language.
                val lang = LocalConfiguration.current.locales[0].language
                // LOADING and EMPTY never reach here because the screen handles them first, so the
                // else branch draws nothing.
                when (ui.phase) {
                    DeepLinePhase.CHOOSING -> Prompt(ui, lang)
                    DeepLinePhase.REVIEW, DeepLinePhase.REPLAY -> StepReview(ui, viewModel, lang)
                    DeepLinePhase.DONE -> Summary(ui, viewModel, lang)
                    else -> Unit
                }
            }
        }
    }
}

/**
 * Shown while the user picks the next move of the line; the intro text appears
 * on the first step only.
 */
@Composable
private fun Prompt(ui: DeepLineUiState, lang: String) {
    // The prompt wording depends only on which side is to move.
    val why = LineCommentary.prompt(ui.whiteToMove, lang)
    Text(text = why, style = MaterialTheme.typography.bodyLarge, textAlign = TextAlign.Center,
        modifier = Modifier.fillMaxWidth())
    if (ui.stepIndex == 0) {
        Text(
            text = stringResource(R.string.deepline_intro),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

/** Coach review for the played step: grade + explanation, then Next/Finish (or the replay prompt). */
@Composable
private fun StepReview(ui: DeepLineUiState, viewModel: DeepLineViewModel, lang: String) {
    // No explanation yet means the review shows nothing.
    val exp = ui.explanation ?: return
    val s = LineCommentary.step(exp, lang)
    // The headline colour comes from the verdict's outcome and quality, as mapped by qualityColor.
    Text(s.headline, style = MaterialTheme.typography.titleMedium, color = qualityColor(exp.verdict.outcome, exp.verdict.quality))
    s.body.forEach { Text(it, style = MaterialTheme.typography.bodyMedium) }
    if (s.line.isNotBlank()) Text(s.line, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)

    // In REPLAY there is no Next button; the user must play the move on the board. Once a replay
    // has been wrong, a note naming the main-line move appears.
    if (ui.phase == DeepLinePhase.REPLAY) {
        Text(s.prompt, style = MaterialTheme.typography.bodyLarge, color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.SemiBold)
        if (ui.wrongReplays > 0)
            Text(LineCommentary.notMain(exp.mainSan, lang), style = MaterialTheme.typography.bodyMedium, color = Palette.coral)
    } else {
        Row(Modifier.fillMaxWidth().padding(top = 4.dp), verticalAlignment = Alignment.Top) {
            Spacer(Modifier.weight(1f))
            // The last step is stepIndex at or beyond stepCount - 1. With 5 steps, index 4 shows
            // Finish and index 3 shows Next.
            val last = ui.stepIndex >= ui.stepCount - 1
            Button(onClick = viewModel::onNext) {
                Text(stringResource(if (last) R.string.deepline_finish else R.string.deepline_next))
            }
        }
    }

    // Search statistics (nodes in millions, depth) behind the review.
    if (ui.depth > 0) {
        Spacer(Modifier.height(2.dp))
        // Long division truncates to whole millions, so 2,750,000 nodes shows as 2.
        Text(
            stringResource(R.string.deepline_measured, (ui.nodes / MILLION).toInt(), ui.depth),
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

/** Line summary: grade, losses, counts and end position, then Restart / Next line. */
@Composable
private fun Summary(ui: DeepLineUiState, viewModel: DeepLineViewModel, lang: String) {
    // Without a summary the panel stays empty.
    val g = ui.summary ?: return
    // The end evaluation and mate count are passed from White's point of view, as their names
    // state.
    val s = LineCommentary.summary(g, ui.endEvalWhite, ui.endMateWhite, lang)
    Text(s.title, style = MaterialTheme.typography.titleLarge)
    Text(s.grade, style = MaterialTheme.typography.headlineSmall, color = MaterialTheme.colorScheme.primary)
    Text(s.loss, style = MaterialTheme.typography.bodyMedium)
    Text(s.counts, style = MaterialTheme.typography.bodyMedium)
    // The breakdown and end-position lines are optional and are skipped when blank.
    if (s.breakdown.isNotBlank()) Text(s.breakdown, style = MaterialTheme.typography.bodySmall)
    if (s.end.isNotBlank()) Text(s.end, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)

    Row(
        modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        TextButton(onClick = viewModel::onRestart) { Text(stringResource(R.string.deepline_again)) }
        Spacer(Modifier.weight(1f))
        Button(onClick = viewModel::onNextLine) { Text(stringResource(R.string.deepline_next_line)) }
    }
}

/**
 * Branch order matters. A MAIN outcome is always green whatever its quality. Otherwise the quality
 * picks the colour, and a null or any other quality falls through to the error colour.
 */
private fun qualityColor(outcome: LineJudge.Outcome, q: MoveQuality.Quality?): Color = when {
    outcome == LineJudge.Outcome.MAIN || q == MoveQuality.Quality.EQUAL_BEST -> Palette.success
    q == MoveQuality.Quality.GOOD -> Palette.teal
    q == MoveQuality.Quality.INACCURACY -> Palette.goldShade
    q == MoveQuality.Quality.MISTAKE -> Palette.coral
    else -> Palette.error
}

// ── layout constants ────────────────────────────────────────────────────────

private const val TOP_ROW_DP = 48
/**
 * The floor for the board side, applied last, so it overrides the panel limits.
 */
private const val BOARD_MIN_DP = 240
/**
 * The panel height the board first tries to leave free below it.
 */
private const val PANEL_MIN_DP = 180
/**
 * The smallest panel height the board may squeeze to when the wide-board fraction pushes it up.
 */
private const val PANEL_FLOOR_DP = 120
/**
 * The fraction of the screen's smaller side that the board is first raised to before the panel
 * limits apply.
 */
private const val WIDE_BOARD_MIN_FRACTION = 0.6f
/**
 * The visible text of the flip button; its accessibility label comes from the deepline_flip string
 * instead.
 */
private const val FLIP_GLYPH = "\u21c5"
/**
 * The divisor that turns the node count into whole millions for the statistics line.
 */
private const val MILLION = 1_000_000L
