package app.garnerio.chess960.core

import app.garnerio.chess960.data.Puzzle
import app.garnerio.rules.GameState
import app.garnerio.rules.Move
import app.garnerio.rules.Square
import app.garnerio.rules.legalMoveOrNull

/**
 * A puzzle's solution as frames: frame 0 is the start, frame k the position after the k-th move.
 * Odd frames follow the solver's (hero's) moves.
 */
class SolutionLine private constructor(private val states: List<GameState>) {
    val start: GameState get() = states.first()

    val lastFrame: Int get() = states.lastIndex

    /** The move that leads to frame [ply]; null for frame 0 or past the end. */
    fun moveAt(ply: Int): Move? = if (ply in 1..lastFrame) states[ply].lastMove else null

    /** The position at frame [ply], held within 0..[lastFrame]. */
    fun stateAt(ply: Int): GameState = states[ply.coerceIn(0, lastFrame)]

    /** The from→to pairs of the move into [frame] (two for castling); none for frame 0. */
    fun visualsAt(frame: Int): List<Pair<Square, Square>> {
        val move = moveAt(frame) ?: return emptyList()
        return states[frame - 1].moveVisuals(move)
    }

    /** Whether [frame] shows the solver's own move. */
    fun heroFrame(frame: Int): Boolean = frame in 1..lastFrame && frame % 2 == 1

    companion object {
        /**
         * The line of [puzzle], replayed up to its first illegal move; null when the FEN does not
         * parse or no move of the solution can be played.
         */
        fun of(puzzle: Puzzle): SolutionLine? {
            var state = runCatching { GameState.fromFen(puzzle.fen) }.getOrNull() ?: return null
            val states = mutableListOf(state)
            for (uci in puzzle.solution) {
                val move = state.legalMoveOrNull(uci) ?: break
                state = state.play(move)
                states += state
            }
            return if (states.size > 1) SolutionLine(states) else null
        }
    }
}
