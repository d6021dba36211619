/*
 * Renders the puzzle-solving screen and turns puzzle data into localized hint, explanation and
 * summary text. PuzzleSolveScreen collects the view model's UI state with lifecycle awareness and
 * hands it to GameLayout, which places a header row, the board and a panel below it. HintBlock and
 * solutionExplanation name a move as piece, from-square and to-square, reading the piece from a
 * board so the text matches the position. ExplanationSection keeps an expand flag tied to the
 * puzzle id. When the state carries a course summary, a dialog shows the day's results, and both
 * of its ways out call onExit.
 */
package app.garnerio.chess960.ui.screens.puzzles

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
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
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.garnerio.chess960.R
import app.garnerio.chess960.core.Constants
import app.garnerio.chess960.ui.components.GameLayout
import app.garnerio.chess960.ui.components.PuzzleExplanationPanel
import app.garnerio.chess960.ui.theme.Palette
import app.garnerio.rules.GameState
import app.garnerio.rules.Move
import app.garnerio.rules.PieceType

/**
 * Board space, in dp, that [GameLayout] reserves for the board.
 */
private const val BOARD_RESERVE_DP = 380

internal const val COURSE_PILL_WIDTH = 72

/**
 * Hints while solving: the theme description once a hint is shown, and the piece and move to play
 * from the second hint on.
 */
@Composable
internal fun ColumnScope.HintBlock(ui: PuzzleUiState) {
    // Nothing renders unless the puzzle is being solved and at least one hint has been requested,
    // so hintsShown of 0 hides the whole block.
    if (ui.phase != PuzzlePhase.SOLVING || ui.hintsShown == 0) return
    // Only the first theme is described. With no puzzle or an empty theme list the description is
    // skipped, but the move hint below can still show.
    val firstTheme = ui.puzzle?.themes?.firstOrNull()
    if (firstTheme != null) {
        Spacer(Modifier.height(4.dp))
        Text(
            text = themeDescription(firstTheme),
            modifier = Modifier.align(Alignment.CenterHorizontally),
            style = MaterialTheme.typography.bodySmall,
        )
    }
    val hint = ui.expectedUci
    val hintBoard = ui.board
    // The second hint level needs both the expected move and the current board. For example,
    // hintsShown 2 with expectedUci "e2e4" names the piece on e2 and the squares e2 and e4.
    if (ui.hintsShown >= 2 && hint != null && hintBoard != null) {
        // Keyed on the UCI string, so the move is parsed again only when the expected move
        // changes.
        val move = remember(hint) { Move.fromUci(hint) }
        // The piece is looked up on the current board, not the starting position, so the hint
        // names the piece that must move now. An empty from-square shows no move line.
        val piece = hintBoard.board[move.from]
        if (piece != null) {
            Spacer(Modifier.height(2.dp))
            Text(
                text = stringResource(
                    R.string.puzzle_hint_move,
                    pieceName(piece.type),
                    move.from.algebraic,
                    move.to.algebraic,
                ),
                modifier = Modifier.align(Alignment.CenterHorizontally),
                color = Palette.coral,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/**
 * This is a `when` expression with no else branch, so it must cover every PieceType. Adding a type
 * stops compilation until a string is mapped for it.
 */
@Composable
private fun pieceName(type: PieceType): String = when (type) {
    PieceType.PAWN -> stringResource(R.string.piece_pawn)
    PieceType.KNIGHT -> stringResource(R.string.piece_knight)
    PieceType.BISHOP -> stringResource(R.string.piece_bishop)
    PieceType.ROOK -> stringResource(R.string.piece_rook)
    PieceType.QUEEN -> stringResource(R.string.piece_queen)
    PieceType.KING -> stringResource(R.string.piece_king)
}

/**
 * Maps known theme ids to their longer descriptions. Any unrecognized id falls back to whatever
 * themeLabel returns, so a new theme still shows some text.
 */
@Composable
private fun themeDescription(theme: String): String = when (theme) {
    "double-attack" -> stringResource(R.string.theme_desc_double_attack)
    "castling-960" -> stringResource(R.string.theme_desc_castling_960)
    "trapped-piece" -> stringResource(R.string.theme_desc_trapped)
    "skewer" -> stringResource(R.string.theme_desc_skewer)
    "winning-tactic" -> stringResource(R.string.theme_desc_winning_tactic)
    "early-trap" -> stringResource(R.string.theme_desc_early_trap)
    "save-piece" -> stringResource(R.string.theme_desc_save_piece)
    "pin" -> stringResource(R.string.theme_desc_pin)
    "fork" -> stringResource(R.string.theme_desc_fork)
    "long-range-start" -> stringResource(R.string.theme_desc_long_range_start)
    "hanging-piece" -> stringResource(R.string.theme_desc_hanging)
    "mate-in-1" -> stringResource(R.string.theme_desc_mate_in_1)
    "mate-in-2" -> stringResource(R.string.theme_desc_mate_in_2)
    "mate-in-3" -> stringResource(R.string.theme_desc_mate_in_3)
    "setup-fork" -> stringResource(R.string.theme_desc_setup_fork)
    "discovered-attack" -> stringResource(R.string.theme_desc_discovered)
    "back-rank" -> stringResource(R.string.theme_desc_back_rank)
    "deflection" -> stringResource(R.string.theme_desc_deflection)
    "chess960" -> stringResource(R.string.theme_desc_chess960)
    "uncastled-king" -> stringResource(R.string.theme_desc_uncastled_king)
    else -> themeLabel(theme)
}

/**
 * Text explanation of the puzzle's first solution move, followed by its theme description and, for
 * Chess960-specific puzzles, a Chess960 note.
 */
@Composable
internal fun solutionExplanation(ui: PuzzleUiState, failed: Boolean): String? {
    // Returns null when there is no puzzle or its solution list is empty, letting callers skip the
    // explanation entirely.
    val p = ui.puzzle ?: return null
    val firstUci = p.solution.firstOrNull() ?: return null
    // The starting position, used to name the piece that makes the first move.
    val start = remember(p.id) { GameState.fromFen(p.fen) }
    // The start position is cached per puzzle id and the parsed move per UCI string, so
    // recompositions do not reparse the FEN or the move.
    val move = remember(firstUci) { Move.fromUci(firstUci) }
    // The piece is read from the starting position rather than the live board, because the
    // explanation describes the first solution move from the puzzle's setup.
    val piece = start.board[move.from]
    val moveText = if (piece != null) {
        stringResource(
            R.string.puzzle_hint_move,
            pieceName(piece.type),
            move.from.algebraic,
            move.to.algebraic,
        )
    } else {
        // If the from-square is empty in the starting position, the raw UCI string stands in for
        // the named move.
        firstUci
    }
    // The headline switches on failed, so the same move text reads as a correction after a wrong
    // answer or a confirmation after a right one.
    val headline = stringResource(
        if (failed) R.string.puzzle_explain_wrong else R.string.puzzle_explain_correct,
    )
    val theme = p.themes.firstOrNull()
    val themeText = theme?.let { themeDescription(it) }
    val explain960 = if (p.isChess960Specific) {
        stringResource(R.string.puzzle_explain_960)
    } else {
        null
    }
    // Output is "headline: move", then optional lines. For example, a failed non-960 puzzle with
    // theme "fork" yields two lines: the wrong-answer headline with the move, then the fork
    // description.
    return buildString {
        append(headline).append(": ").append(moveText)
        if (!themeText.isNullOrBlank()) {
            append('\n').append(themeText)
        }
        if (!explain960.isNullOrBlank()) {
            append('\n').append(explain960)
        }
    }
}

/**
 * Collapsible explanation panel for the current puzzle with a replay button. Collapsed by default
 * and again for each new puzzle.
 */
@Composable
internal fun ColumnScope.ExplanationSection(ui: PuzzleUiState, onReplay: () -> Unit) {
    // Renders nothing when there is no puzzle or the puzzle has no explain data.
    val puzzle = ui.puzzle ?: return
    val explain = puzzle.explain ?: return
    // Keyed on puzzle.id, so a new puzzle starts collapsed even though the composable stays in
    // place.
    var expanded by remember(puzzle.id) { mutableStateOf(false) }

    Spacer(Modifier.height(8.dp))
    TextButton(
        onClick = { expanded = !expanded },
        modifier = Modifier.align(Alignment.CenterHorizontally),
    ) {
        Text(
            stringResource(
                if (expanded) R.string.puzzle_explain_hide else R.string.puzzle_explain_show,
            ),
        )
    }
    // The replay button only appears with the expanded panel, so onReplay cannot be triggered
    // while the explanation is hidden.
    if (expanded) {
        PuzzleExplanationPanel(explain)
        Spacer(Modifier.height(6.dp))
        OutlinedButton(
            onClick = onReplay,
            modifier = Modifier.align(Alignment.CenterHorizontally),
        ) {
            Text(stringResource(R.string.puzzle_replay_board))
        }
    }
}

@Composable
fun PuzzleSolveScreen(
    onExit: () -> Unit,
    viewModel: PuzzleSolveViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so state
    // updates pause when the screen is in the background.
    val ui by viewModel.uiState.collectAsStateWithLifecycle()

    Scaffold(
        modifier = Modifier.fillMaxSize(),
    ) { innerPadding ->
        GameLayout(
            Modifier.fillMaxSize().padding(innerPadding).padding(8.dp),
            headerRow = {
                PuzzleHintsPanel(ui = ui)
            },
            belowContent = {
                PuzzleSidePanel(
                    ui = ui,
                    viewModel = viewModel,
                    onExit = onExit,
                )
            },
        ) { boardModifier ->
            PuzzleBoardPanel(ui = ui, boardModifier = boardModifier, viewModel = viewModel)
        }
    }

    // The dialog appears whenever courseSummary is non-null. Dismissing it and pressing Done both
    // call onExit, so no path leaves it open over the solving screen.
    ui.courseSummary?.let { summary -> CourseSummaryDialog(summary = summary, onExit = onExit) }
}

/** End-of-day summary dialog for the puzzle course: solved count, time, accuracy and streak. */
@Composable
private fun CourseSummaryDialog(summary: CourseDaySummary, onExit: () -> Unit) {
    // Integer accuracy is solved times Constants.PERCENT over total attempts, truncated; for
    // example, 8 solved and 2 failed gives 8·PERCENT/10. coerceAtLeast(1) keeps a day with no
    // attempts at 0 instead of dividing by zero.
    val accuracy = (summary.solved * Constants.PERCENT) / (summary.solved + summary.failedAttempts).coerceAtLeast(1)
    AlertDialog(
        onDismissRequest = onExit,
        confirmButton = {
            Button(onClick = onExit) { Text(stringResource(R.string.course_summary_done)) }
        },
        title = {
            Text(
                stringResource(
                    if (summary.milestone) R.string.course_summary_milestone_title
                    else R.string.course_summary_title,
                    summary.day,
                ),
            )
        },
        text = {
            Column {
                Text(stringResource(R.string.course_summary_solved, summary.solved))
                // Total seconds are split into whole minutes and the remainder; for example, 125
                // seconds is shown as 2 and 5.
                Text(
                    stringResource(
                        R.string.course_summary_time,
                        summary.seconds / 60,
                        summary.seconds % 60,
                    ),
                )
                Text(stringResource(R.string.course_summary_accuracy, accuracy))
                Text(stringResource(R.string.course_summary_streak, summary.streak))
            }
        },
    )
}
