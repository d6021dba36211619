/*
 * Runs GameReviewer over Fool's mate. statesOf replays UCI moves into states and gives null on an
 * illegal move, and chain rebuilds the same list from the last state. review pairs each state with
 * one engine eval and yields SAN, best moves, classifications, losses and the key moment.
 */
package app.garnerio.rules.review

import app.garnerio.rules.GameState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class GameReviewerTest {

    @Test
    fun reviewsFoolsMate() {
        val start = GameState.initial(518)
        val states = GameReviewer.statesOf(start, listOf("f2f3", "e7e5", "g2g4", "d8h4"))!!
        // After f2f3 black is to move and has no piece on f3, so the replay stops with null.
        assertNull(GameReviewer.statesOf(start, listOf("f2f3", "f3f5")))
        assertEquals(states, GameReviewer.chain(states.last()))

        // Scores are side-to-move relative; the root's best move is illegal, so the PV's first
        // move stands in for it. The mated final position has no eval.
        val evals = listOf(
            PositionEval("e2e5", EngineLine(scoreCp = 20, pv = listOf("d2d4"))),
            PositionEval("e7e5", EngineLine(scoreCp = 30, pv = listOf("e7e5"))),
            PositionEval("d2d4", EngineLine(scoreCp = -40, pv = listOf("d2d4"))),
            PositionEval("d8h4", EngineLine(mateIn = 1, pv = listOf("d8h4"))),
            null,
        )
        val analysis = GameReviewer.review(states, evals, sp = 518)
        val moves = analysis.moves

        assertEquals(listOf("f3", "e5", "g4", "Qh4#"), moves.map { it.san })
        assertEquals("d2d4", moves[0].bestMoveUci)
        assertEquals(MoveClass.INACCURACY, moves[0].classification)
        assertEquals(MoveClass.BLUNDER, moves[2].classification)
        // 1460 equals -40, the eval before g4 with white to move, minus -1500, the value the test
        // expects after the mating reply.
        assertEquals(1460, moves[2].lossCp)
        assertEquals("Qh4#", states[3].let { MoveCommentParams.bestSanOf(it, moves[3].bestMoveUci) })
        assertEquals(-1500, moves[3].evalAfterCp)
        assertEquals("#", moves[3].comment.params["eval"])
        assertTrue(moves[3].meta.isCheck)
        // Ply 2 is g4, the blunder.
        assertEquals(2, analysis.keyMomentPly)
        assertEquals(start.toFen(), analysis.startFen)
    }
}
