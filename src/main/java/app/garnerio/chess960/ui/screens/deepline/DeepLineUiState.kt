/*
 * Holds one immutable snapshot of the deep-line screen, whose defaults describe a loading screen
 * with no board yet. The move numbers and board orientation are getters rather than stored fields,
 * so they are recomputed on every read and follow stepIndex, stepCount and flipped.
 */
package app.garnerio.chess960.ui.screens.deepline

import app.garnerio.chess960.ui.components.VisualMove
import app.garnerio.rules.Color
import app.garnerio.rules.GameState
import app.garnerio.rules.Square
import app.garnerio.rules.line.LineExplainer
import app.garnerio.rules.line.LineScore

data class DeepLineUiState(
    val phase: DeepLinePhase = DeepLinePhase.LOADING,
    val sp: Int = DeepLineViewModel.NO_SP,
    val stepIndex: Int = 0,
    val stepCount: Int = 0,
    val board: GameState? = null,
    val selected: Square? = null,
    val legalTargets: Set<Square> = emptySet(),
    val lastMove: List<VisualMove> = emptyList(),
    val highlight: Set<Square> = emptySet(),
    val explanation: LineExplainer.Explanation? = null,
    val wrongReplays: Int = 0,
    val answered: Int = 0,
    val exact: Int = 0,
    val summary: LineScore.Summary? = null,
    /** End-of-line evaluation from White's point of view. */
    val endEvalWhite: Int? = null,
    val endMateWhite: Int? = null,
    val depth: Int = 0,
    val nodes: Long = 0,
    val flipped: Boolean = false,
) {
    val interactive: Boolean
        get() = phase == DeepLinePhase.CHOOSING || phase == DeepLinePhase.REPLAY

    val whiteToMove: Boolean
        get() = board?.sideToMove == Color.WHITE

    /**
     * Two half-move steps share one move number: stepIndex 0 or 1 gives 1, and 4 gives 3.
     */
    val moveNumber: Int
        get() = (stepIndex / 2) + 1

    /**
     * Rounds half-moves up to full moves: stepCount 5 gives 3, and 6 also gives 3.
     */
    val moveCount: Int
        get() = (stepCount + 1) / 2

    val orientation: Color
        get() = if (flipped) Color.BLACK else Color.WHITE
}
