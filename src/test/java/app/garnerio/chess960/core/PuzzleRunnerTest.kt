/*
 * Drives PuzzleRunner and SolutionLine through one mate puzzle of three plies. The runner expects
 * the solver's moves in solution order, plays the opponent's reply itself through playReply, and
 * reports each attempt as Correct, Solved, Wrong or Illegal. SolutionLine replays the whole
 * solution as numbered frames, where frame 0 is the starting position.
 */
package app.garnerio.chess960.core

import app.garnerio.chess960.data.Puzzle
import app.garnerio.rules.GameEndReason
import app.garnerio.rules.Move
import app.garnerio.rules.Square
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class PuzzleRunnerTest {
    // p0005 of the shipped core pack: Ng6+ hxg6 Qh3#.
    private val puzzle = Puzzle(
        id = "p0005",
        fen = "5rrk/6pp/8/4N3/8/1Q6/5PPP/6K1 w - - 0 1",
        solution = listOf("e5g6", "h7g6", "b3h3"),
        rating = 1400,
    )
    private fun sq(s: String) = Square.fromAlgebraic(s)

    @Test
    fun correctMovesAdvanceThroughTheReplyToSolved() {
        val runner = PuzzleRunner(puzzle)
        assertEquals("e5g6", runner.expectedUci)
        val step = runner.attempt(sq("e5"), sq("g6")) as PuzzleStep.Correct
        assertEquals(Move.fromUci("e5g6"), step.move)
        assertNull(runner.expectedUci) // the reply is due
        // playReply returns the reply step, and its board becomes the runner's board. After the
        // final move nothing is left to reply, so it returns null.
        val reply = runner.playReply()!!
        assertEquals(Move.fromUci("h7g6"), reply.move)
        assertSame(reply.board, runner.board)
        assertEquals("b3h3", runner.expectedUci)
        assertFalse(runner.isSolved)
        val solved = runner.attempt(sq("b3"), sq("h3")) as PuzzleStep.Solved
        assertEquals(GameEndReason.CHECKMATE, solved.board.status.reason)
        assertTrue(runner.isSolved)
        assertNull(runner.playReply())
    }

    @Test
    fun wrongAndIllegalMovesLeaveTheBoardAndResetRestoresTheStart() {
        val runner = PuzzleRunner(puzzle)
        val start = runner.board
        // b3b8 is a legal queen move but not the solution, so it is Wrong. e5e4 is not a legal
        // knight move, so it is Illegal. Neither attempt changes the board.
        assertEquals(PuzzleStep.Wrong, runner.attempt(sq("b3"), sq("b8")))
        assertEquals(PuzzleStep.Illegal, runner.attempt(sq("e5"), sq("e4")))
        assertSame(start, runner.board)
        runner.attempt(sq("e5"), sq("g6"))
        runner.playReply()
        // reset returns the starting board and sets the expected move back to the first move of
        // the solution.
        assertEquals(puzzle.fen, runner.reset().toFen())
        assertEquals("e5g6", runner.expectedUci)
    }

    @Test
    fun solutionLineFramesFollowTheMoves() {
        val line = SolutionLine.of(puzzle)!!
        assertEquals(puzzle.fen, line.start.toFen())
        // Three moves give frames 0 to 3, and moveAt(2) is the second move h7g6, so frame n shows
        // the board after move n.
        assertEquals(3, line.lastFrame)
        assertNull(line.moveAt(0))
        assertEquals(Move.fromUci("h7g6"), line.moveAt(2))
        assertEquals(GameEndReason.CHECKMATE, line.stateAt(3).status.reason)
        assertEquals(listOf(sq("e5") to sq("g6")), line.visualsAt(1))
        // heroFrame is true for frames 1 and 3, which are the solver's moves, and false for the
        // reply at frame 2 and the start at frame 0.
        assertEquals(listOf(true, false, true), (1..3).map(line::heroFrame))
        assertFalse(line.heroFrame(0))
        // the line stops at its first illegal move; none playable gives no line
        assertEquals(1, SolutionLine.of(puzzle.copy(solution = listOf("e5g6", "a1a2")))!!.lastFrame)
        assertNull(SolutionLine.of(puzzle.copy(solution = listOf("a1a2"))))
    }
}
