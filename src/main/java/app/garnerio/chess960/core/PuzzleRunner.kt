package app.garnerio.chess960.core

import app.garnerio.chess960.data.Puzzle
import app.garnerio.rules.GameState
import app.garnerio.rules.Move
import app.garnerio.rules.PieceType
import app.garnerio.rules.Square
import app.garnerio.rules.legalMoveOrNull

/**
 * Plays one puzzle: the solver's moves are the even plies of [Puzzle.solution] (the first is
 * theirs), the replies the odd ones. Called from the main thread and from coroutines, so every
 * step is synchronized.
 */
class PuzzleRunner(private val puzzle: Puzzle) {
    private val start: GameState = GameState.fromFen(puzzle.fen)

    /** The position on the board. */
    var board: GameState = start
        private set

    /** Index in the solution of the next ply to play. */
    private var index = 0

    /** The solver's next expected move (UCI); null while a reply is due or once solved. */
    val expectedUci: String?
        @Synchronized get() = if (index % 2 == 0) puzzle.solution.getOrNull(index) else null

    val isSolved: Boolean
        @Synchronized get() = index >= puzzle.solution.size

    /** Back to the start position; returns it. */
    @Synchronized
    fun reset(): GameState {
        index = 0
        board = start
        return board
    }

    /**
     * Tries the solver's move [from]→[to]. A castling move may be given by the king's target
     * square as well as by its rook; a promotion takes the solution's piece, else a queen.
     */
    @Synchronized
    fun attempt(from: Square, to: Square): PuzzleStep {
        val expected = expectedUci ?: return PuzzleStep.Illegal
        val candidates = board.legalMoves.filter { m ->
            m.from == from && (m.to == to ||
                board.isCastlingMove(m) && board.moveVisuals(m).any { it.first == from && it.second == to })
        }
        val move = candidates.firstOrNull { it.toUci() == expected }
            ?: candidates.firstOrNull { it.promotion == null || it.promotion == PieceType.QUEEN }
            ?: return PuzzleStep.Illegal
        if (move.toUci() != expected) return PuzzleStep.Wrong
        board = board.play(move)
        index++
        return if (isSolved) PuzzleStep.Solved(board) else PuzzleStep.Correct(move, board)
    }

    /** Plays the solution's reply when one is due; null otherwise. */
    @Synchronized
    fun playReply(): PuzzleStep.Correct? {
        if (index % 2 == 0) return null
        val move: Move = board.legalMoveOrNull(puzzle.solution.getOrNull(index) ?: return null) ?: return null
        board = board.play(move)
        index++
        return PuzzleStep.Correct(move, board)
    }
}
