/*
 * Renders the first-move trainer screen from the view model's uiState. The phase picks one of
 * three views: a spinner, an empty-state message, or the board with a panel below it. The top row
 * is drawn over whichever view is shown. TrainerBody sizes a square board from the space available
 * and the screen's short side, then stacks a scrolling panel under it. That panel shows either the
 * prompt or Verdict, which turns the verdict into localized commentary, colours its headline with
 * qualityColor, and offers actions. Board gestures and buttons call view-model methods or the
 * navigation lambdas, and new state flows back through uiState.
 */
package app.garnerio.chess960.ui.screens.firstmove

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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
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
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import app.garnerio.chess960.R
import app.garnerio.chess960.ui.components.BoardView
import app.garnerio.chess960.ui.components.CastlingHintOverlay
import app.garnerio.chess960.ui.theme.Palette
import app.garnerio.rules.ChessEval
import app.garnerio.rules.MoveQuality
import app.garnerio.rules.TrainerCommentary

/**
 * Absolute floor for the board side, applied last in TrainerBody, so it overrides every other
 * clamp including the panel floor.
 */
private const val BOARD_MIN_DP = 240
/**
 * Divisor that shows searched nodes in millions; integer division truncates, so 2_500_000 nodes
 * displays as 2.
 */
private const val MILLION = 1_000_000
/**
 * Smallest panel height the board is capped to leave free, though BOARD_MIN_DP is applied
 * afterwards and can still take this space.
 */
private const val PANEL_FLOOR_DP = 120
/**
 * Panel height reserved in the first, preferred board-size estimate.
 */
private const val PANEL_MIN_DP = 180
/**
 * Height reserved for the top row; TrainerBody pads its column top by this so the board starts
 * below the overlaid row.
 */
private const val TOP_ROW_DP = 48
/**
 * Fraction of the screen's shorter side that the board grows to at least, even when that eats into
 * the preferred panel height.
 */
private const val WIDE_BOARD_MIN_FRACTION = 0.6f

/** First-move trainer: the board with the prompt or the graded verdict
 *  scrolling below it, under a top row holding the exit button and the
 *  position/session chips. */
@Composable
fun FirstMoveScreen(
    onExit: () -> Unit,
    onDeepLine: (Int) -> Unit,
    viewModel: FirstMoveViewModel = hiltViewModel()
) {
    // The delegated state recomposes the screen on each new value, and collection pauses while the
    // lifecycle is below STARTED.
    val ui by viewModel.uiState.collectAsStateWithLifecycle()
    // The Unit key runs start once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { viewModel.start() }

    Scaffold(modifier = Modifier.fillMaxSize()) { inner ->
        Box(modifier = Modifier.fillMaxSize().padding(inner), contentAlignment = Alignment.TopStart) {
            // Every phase other than LOADING and EMPTY shows the trainer body, which itself draws
            // nothing while the board is null.
            when (ui.phase) {
                FirstMovePhase.LOADING -> CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center)
                )

                FirstMovePhase.EMPTY -> Text(
                    stringResource(R.string.firstmove_empty),
                    modifier = Modifier.align(Alignment.Center).padding(24.dp),
                    style = MaterialTheme.typography.bodyMedium,
                    textAlign = TextAlign.Center
                )

                else -> TrainerBody(ui, viewModel, onDeepLine)
            }
            // Declared after the phase content so it draws on top of it; the exit button therefore
            // stays reachable in every phase.
            TopRow(ui, onExit, Modifier.align(Alignment.TopCenter))
        }
    }
}

@Composable
private fun TopRow(ui: FirstMoveUiState, onExit: () -> Unit, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier.fillMaxWidth().padding(horizontal = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = onExit) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
        }
        // Weighted spacer pushes the chips to the row's end, away from the exit button.
        Spacer(Modifier.weight(1f))
        // A negative sp hides the position chip; zero is still shown.
        if (ui.sp >= 0) {
            Text(
                stringResource(R.string.firstmove_position_chip, ui.sp),
                style = MaterialTheme.typography.labelMedium
            )
        }
        // The session chip appears only after at least one answer and reports the average loss
        // converted from centipawns by ChessEval.pawns.
        if (ui.answered > 0) {
            Spacer(Modifier.width(12.dp))
            Text(
                stringResource(
                    R.string.firstmove_session_chip,
                    ui.amongBest,
                    ui.answered,
                    ChessEval.pawns(ui.averageLossCp)
                ),
                style = MaterialTheme.typography.labelMedium
            )
        }
        Spacer(Modifier.width(8.dp))
    }
}

@Composable
private fun TrainerBody(
    ui: FirstMoveUiState,
    viewModel: FirstMoveViewModel,
    onDeepLine: (Int) -> Unit
) {
    // With no board loaded, only the top row remains visible.
    val board = ui.board ?: return
    // Clamp order matters: the preferred size first, then the screen-fraction floor, then the
    // panel-floor cap, then the absolute floor, each step overriding the one before it.
    BoxWithConstraints(Modifier.fillMaxSize()) {
        val cfg = LocalConfiguration.current
        // Worked example with a 800x400 dp box and a 400 dp short side: 400-228=172, raised to
        // 240, capped at 400-168=232, raised back to 240, leaving the panel 112 dp.
        val screenMin = minOf(cfg.screenWidthDp, cfg.screenHeightDp).dp
        // Leave room for the top row and the verdict panel, but never shrink the board below its floor.
        val boardSide = minOf(
            maxWidth,
            maxHeight - (TOP_ROW_DP + PANEL_MIN_DP).dp
        ).coerceAtLeast(screenMin * WIDE_BOARD_MIN_FRACTION)
            .coerceAtMost(maxHeight - (TOP_ROW_DP + PANEL_FLOOR_DP).dp)
            .coerceAtLeast(BOARD_MIN_DP.dp)

        Column(
            modifier = Modifier.fillMaxSize().padding(top = TOP_ROW_DP.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The square box makes BoardView and the overlay share one area, so the overlay's
            // squares line up with the board's.
            Box(Modifier.size(boardSide), contentAlignment = Alignment.Center) {
                // Success squares mark the last move's from and to squares only while the best
                // move is shown; the remembered handlers keep one function reference per view
                // model across recompositions.
                BoardView(
                    gameState = board,
                    orientation = viewModel.orientation,
                    selected = ui.selected,
                    legalTargets = ui.legalTargets,
                    lastMove = ui.lastMove,
                    captureEvent = null,
                    interactive = ui.interactive,
                    captureAnimationsEnabled = false,
                    shortAnimations = false,
                    showCoordinates = true,
                    premove = null,
                    successSquares = if (ui.showingBest) ui.lastMove.flatMap { listOf(it.from, it.to) }.toSet() else emptySet(),
                    onSquareTap = remember(viewModel) { viewModel::onSquareTap },
                    onDragStart = remember(viewModel) { viewModel::onDragStart },
                    onDrop = remember(viewModel) { viewModel::onDrop },
                    modifier = Modifier.fillMaxSize()
                )
                // Declared after BoardView so it draws above the board, using the same selection,
                // interactivity and orientation to place its hint.
                CastlingHintOverlay(
                    gameState = board,
                    selected = ui.selected,
                    interactive = ui.interactive,
                    orientation = viewModel.orientation
                )
            }
            // weight(1f) gives the panel whatever height the board leaves, and the scroll lets
            // long commentary stay within it.
            Column(
                modifier = Modifier.fillMaxWidth().weight(1f)
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // A null verdict means the current position has not been answered yet, so the
                // prompt is shown instead.
                if (ui.verdict == null) {
                    Text(
                        stringResource(R.string.firstmove_prompt),
                        modifier = Modifier.fillMaxWidth(),
                        style = MaterialTheme.typography.bodyLarge,
                        textAlign = TextAlign.Center
                    )
                    Text(
                        stringResource(R.string.firstmove_prompt_hint),
                        modifier = Modifier.fillMaxWidth(),
                        style = MaterialTheme.typography.bodySmall,
                        textAlign = TextAlign.Center
                    )
                } else {
                    Verdict(ui, viewModel, onDeepLine)
                }
            }
        }
    }
}

@Composable
private fun Verdict(
    ui: FirstMoveUiState,
    viewModel: FirstMoveViewModel,
    onDeepLine: (Int) -> Unit
) {
    val v = ui.verdict ?: return
    // The first configured locale's language selects the commentary language passed to
    // TrainerCommentary.
    val lang = LocalConfiguration.current.locales[0].language
    val commentary = TrainerCommentary.of(v, lang)
    Text(
        commentary.headline,
        color = qualityColor(v.quality),
        style = MaterialTheme.typography.titleMedium
    )
    Text(commentary.best, style = MaterialTheme.typography.bodyMedium)
    // The optional commentary sections are skipped when blank, so a verdict may show only the
    // headline and the best-move text.
    if (commentary.yours.isNotBlank()) {
        Text(commentary.yours, style = MaterialTheme.typography.bodyMedium)
    }
    if (commentary.choice.isNotBlank()) {
        Text(
            commentary.choice,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )
    }
    if (commentary.yoursLine.isNotBlank()) {
        Text(
            commentary.yoursLine,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )
    }
    if (commentary.line.isNotBlank()) {
        Text(
            commentary.line,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )
    }
    Row(
        modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The toggle is hidden when the move lost no centipawns; otherwise its label flips with
        // showingBest.
        if (v.lossCp > 0) {
            TextButton(onClick = viewModel::onToggleBest) {
                Text(
                    stringResource(
                        if (ui.showingBest) R.string.firstmove_show_yours else R.string.firstmove_show_best
                    )
                )
            }
        }
        Spacer(Modifier.weight(1f))
        Button(onClick = viewModel::onNext) { Text(stringResource(R.string.firstmove_next)) }
    }
    // Offered only when the view model reports a deeper line for this position; the position
    // number sp is passed to the navigation callback.
    if (viewModel.hasDeepLine(ui.sp)) {
        TextButton(onClick = { onDeepLine(ui.sp) }) { Text(stringResource(R.string.firstmove_continue_line)) }
    }
    // Engine statistics appear only when a search depth was recorded.
    if (ui.depth > 0) {
        Spacer(Modifier.height(2.dp))
        Text(
            stringResource(
                R.string.firstmove_measured,
                ui.nodes / MILLION,
                ui.depth
            ),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelSmall
        )
    }
}

/** Accent colour for each move-quality grade of the verdict headline. */
private fun qualityColor(q: MoveQuality.Quality) = when (q) {
    // The when has no else branch, so as an expression it must cover every Quality value; a new
    // grade will not compile until it gets a colour here.
    MoveQuality.Quality.EQUAL_BEST -> Palette.success
    MoveQuality.Quality.GOOD -> Palette.teal
    MoveQuality.Quality.INACCURACY -> Palette.goldShade
    MoveQuality.Quality.MISTAKE -> Palette.coral
    MoveQuality.Quality.BLUNDER -> Palette.error
}
