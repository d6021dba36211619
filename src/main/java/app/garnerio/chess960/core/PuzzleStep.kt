package app.garnerio.chess960.core

import app.garnerio.rules.GameState
import app.garnerio.rules.Move

/** The verdict on one move tried in a puzzle. */
sealed class PuzzleStep {
    /** No legal move goes from the chosen square to the target. */
    object Illegal : PuzzleStep()

    /** A legal move, but not the solution's. */
    object Wrong : PuzzleStep()

    /** The solution's move, with more of the line to come; [board] is after [move]. */
    data class Correct(val move: Move, val board: GameState) : PuzzleStep()

    /** The solution's last move; [board] is the final position. */
    data class Solved(val board: GameState) : PuzzleStep()
}
