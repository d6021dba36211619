/*
 * Holds one immutable snapshot of the first-move screen: phase, current SP and board, selection
 * with its legal targets, the played move's verdict and cumulative session totals that yield an
 * average loss.
 */
package app.garnerio.chess960.ui.screens.firstmove

import app.garnerio.chess960.ui.components.VisualMove
import app.garnerio.rules.BestMoveTrainer
import app.garnerio.rules.GameState
import app.garnerio.rules.Square

data class FirstMoveUiState(
    val phase: FirstMovePhase = FirstMovePhase.LOADING,
    /** Numéro SP courant. */
    val sp: Int = -1,
    val board: GameState? = null,
    val selected: Square? = null,
    val legalTargets: Set<Square> = emptySet(),
    val lastMove: List<VisualMove> = emptyList(),
    /** Verdict du coup joué. */
    val verdict: BestMoveTrainer.Verdict? = null,
    /** Vue « coups majeurs attendus ». */
    val showingBest: Boolean = false,
    // Compteurs cumulatifs de session.
    val answered: Int = 0,
    val amongBest: Int = 0,
    val totalLossCp: Int = 0,
    val depth: Int = 0,
    val nodes: Long = 0,
) {
    val interactive: Boolean get() = phase == FirstMovePhase.CHOOSING
    /**
     * Integer division truncates: 250 over 3 answers gives 83, and zero answers gives 0 rather
     * than dividing by zero.
     */
    val averageLossCp: Int get() = if (answered == 0) 0 else totalLossCp / answered
}
