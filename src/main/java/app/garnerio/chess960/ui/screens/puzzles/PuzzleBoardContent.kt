/*
 * Draws the current puzzle position by reading PuzzleUiState inside a composable that takes a
 * Modifier, and sends taps, drag starts and drops to PuzzleSolveViewModel. The state is read
 * through .value, so state changes recompose the board. The puzzle phase sets the feedback: SOLVED
 * highlights the last move and sets a celebrate key, and FAILED sets a shake key, both keyed by
 * puzzle id.
 */
package app.garnerio.chess960.ui.screens.puzzles

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

import app.garnerio.chess960.ui.components.BoardView
import app.garnerio.chess960.ui.components.VisualMove

/**
 * The board shown on [PuzzleSolveScreen]. It draws the current puzzle position and passes taps, drags
 * and drops to the view model. Nothing is drawn while there is no board yet.
 */
internal class PuzzleBoardContent(
    private val uiState: State<PuzzleUiState>,
    private val viewModel: PuzzleSolveViewModel,
) : @Composable (Modifier) -> Unit {
    @Composable
    override fun invoke(boardModifier: Modifier) {
        val board = uiState.value.board ?: return
        // Capture events and capture animations are turned off here, so the board only shows
        // moves, selection and phase feedback.
        BoardView(
            gameState = board,
            orientation = uiState.value.orientation,
            selected = uiState.value.selected,
            legalTargets = uiState.value.legalTargets,
            lastMove = board.lastMove?.let { listOf(VisualMove(it.from, it.to)) } ?: emptyList(),
            captureEvent = null,
            interactive = uiState.value.interactive,
            captureAnimationsEnabled = false,
            shortAnimations = false,
            successSquares = if (uiState.value.phase == PuzzlePhase.SOLVED) {
                // setOfNotNull drops missing squares, so a solved board with no last move
                // highlights nothing.
                setOfNotNull(board.lastMove?.from, board.lastMove?.to)
            } else {
                emptySet()
            },
            shakeKey = if (uiState.value.phase == PuzzlePhase.FAILED) uiState.value.puzzle?.id else null,
            celebrateKey = if (uiState.value.phase == PuzzlePhase.SOLVED) uiState.value.puzzle?.id else null,
            onSquareTap = viewModel::onSquareTap,
            onDragStart = viewModel::onDragStart,
            onDrop = viewModel::onDrop,
            modifier = boardModifier,
        )
    }
}
