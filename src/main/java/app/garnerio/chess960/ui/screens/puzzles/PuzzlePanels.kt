package app.garnerio.chess960.ui.screens.puzzles

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier

/** Above the board: the solve strip, the puzzle name and, while solving, goal and hints. */
@Composable
internal fun ColumnScope.PuzzleHintsPanel(ui: PuzzleUiState) {
    PuzzleSolveColumn(rememberUpdatedState(ui))
}

/** Beside or below the board: the result panels, the hint button and exit. */
@Composable
internal fun ColumnScope.PuzzleSidePanel(ui: PuzzleUiState, viewModel: PuzzleSolveViewModel, onExit: () -> Unit) {
    PuzzleSolveScreenGameLayout(rememberUpdatedState(ui), viewModel, onExit)
}

/** The puzzle board, sized by the layout's [boardModifier]. */
@Composable
internal fun PuzzleBoardPanel(ui: PuzzleUiState, boardModifier: Modifier, viewModel: PuzzleSolveViewModel) {
    val state = rememberUpdatedState(ui)
    remember(state, viewModel) { PuzzleBoardContent(state, viewModel) }(boardModifier)
}
