/*
 * Builds the lesson board as a composable slot that takes the caller's modifier. It draws
 * BoardView from the game state and the lesson UI state, and passes taps, drag starts and drops to
 * the view model. A remembered horizontal offset moves the board through its graphics layer.
 * CastlingHintOverlay is stacked on top of the board in the same box.
 */
package app.garnerio.chess960.ui.screens.learn

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer

import app.garnerio.chess960.ui.components.BoardView
import app.garnerio.chess960.ui.components.CastlingHintOverlay
import app.garnerio.chess960.ui.components.VisualMove
import app.garnerio.rules.GameState

/**
 * Remember and LaunchedEffect run where the returned lambda is composed. A new incorrectTick value
 * cancels any running IncorrectShakeEffect and starts it again, using the same offset.
 */
@Composable
internal fun LessonBoardContent(
    board: GameState,
    viewModel: LessonViewModel,
    ui: State<LessonUiState>,
): @Composable (Modifier) -> Unit = { boardModifier ->
    val shake = remember { Animatable(0f) }
    LaunchedEffect(ui.value.incorrectTick) { IncorrectShakeEffect(shake, ui) }

    Box(contentAlignment = Alignment.TopStart) {
        // The last move becomes a list with one VisualMove whose third argument is null, or an
        // empty list when there is none; the capture event is null and capture animations are off.
        BoardView(
            gameState = board,
            orientation = ui.value.orientation,
            selected = ui.value.selected,
            legalTargets = ui.value.legalTargets,
            lastMove = board.lastMove?.let { listOf(VisualMove(it.from, it.to, null)) } ?: emptyList(),
            captureEvent = null,
            interactive = ui.value.boardInteractive,
            captureAnimationsEnabled = false,
            shortAnimations = false,
            successSquares = ui.value.successSquares,
            onSquareTap = viewModel::onSquareTap,
            onDragStart = viewModel::onDragStart,
            onDrop = viewModel::onDrop,
            modifier = boardModifier.graphicsLayer { translationX = shake.value },
        )
        // Castling hint drawn over the board.
        CastlingHintOverlay(
            gameState = board,
            selected = ui.value.selected,
            interactive = ui.value.boardInteractive,
            orientation = ui.value.orientation,
        )
    }
}
