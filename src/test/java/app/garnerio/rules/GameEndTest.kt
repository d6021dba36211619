/*
 * Checks how GameState reports the end of a game. It covers checkmate with its winner, stalemate,
 * insufficient material, fivefold repetition and the seventy-five-move rule. It also checks that
 * threefold repetition and a clock of 149 half-moves only allow a claim.
 */
package app.garnerio.rules

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class GameEndTest {

    @Test
    fun checkmate() {
        // f3 e5 g4 Qh4 mates white, so black wins, and the position before the last move is not
        // over.
        val s = GameState.initial(518).playAll("f2f3", "e7e5", "g2g4", "d8h4")
        assertTrue(s.isInCheck)
        assertEquals(GameStatus(true, Color.BLACK, GameEndReason.CHECKMATE), s.status)
        assertFalse(s.previous!!.status.isOver)
    }

    @Test
    fun stalemate() {
        // Black king on h8, white queen on f7 and white king on g6: black is not in check and has
        // no legal move.
        val s = Fen.parse("7k/5Q2/6K1/8/8/8/8/8 b - - 0 1")
        assertFalse(s.isInCheck)
        assertEquals(GameStatus(true, null, GameEndReason.STALEMATE), s.status)
    }

    @Test
    fun insufficientMaterial() {
        fun reason(fen: String) = Fen.parse(fen).status.reason
        assertEquals(GameEndReason.INSUFFICIENT_MATERIAL, reason("8/8/8/4k3/8/8/8/4K3 w - - 0 1"))
        // King and one knight cannot mate. On the next line, bishops on f8 and c1 stand on squares
        // of the same colour and cannot mate either.
        assertEquals(GameEndReason.INSUFFICIENT_MATERIAL, reason("8/8/8/4k3/8/8/8/4K1N1 w - - 0 1"))
        assertEquals(GameEndReason.INSUFFICIENT_MATERIAL, reason("5b2/8/8/4k3/8/8/8/2B1K3 w - - 0 1"))
        assertEquals(null, reason("4b3/8/8/4k3/8/8/8/2B1K3 w - - 0 1")) // opposite-coloured bishops
        // A rook on this line, or two knights on the next, keeps the game going.
        assertEquals(null, reason("8/8/8/4k3/8/8/8/R3K3 w - - 0 1"))
        assertEquals(null, reason("8/8/8/4k3/8/8/8/1N2K1N1 w - - 0 1"))
        // Captured down to bare kings in play.
        assertEquals(GameEndReason.INSUFFICIENT_MATERIAL, Fen.parse("8/8/8/7k/3r4/4K3/8/8 w - - 0 1").playAll("e3d4").status.reason)
    }

    @Test
    fun fivefoldRepetition() {
        // The knights go out and back, so four plies return to the start position and each cycle
        // repeats it once more.
        val cycle = arrayOf("g1f3", "g8f6", "f3g1", "f6g8")
        // After one cycle the start position has occurred twice. Each further cycle adds one, so
        // the fourth cycle makes five.
        var s = GameState.initial(518).playAll(*cycle)
        assertFalse(s.canClaimDraw)
        s = s.playAll(*cycle)
        assertTrue(s.canClaimDraw) // threefold
        assertFalse(s.status.isOver)
        s = s.playAll(*cycle)
        assertFalse(s.status.isOver)
        s = s.playAll(*cycle)
        assertEquals(GameStatus(true, null, GameEndReason.FIVEFOLD_REPETITION), s.status)
    }

    @Test
    fun seventyFiveMoveRule() {
        // The half-move clock is 149, so a claim is already allowed. One more quiet move reaches
        // 150 plies, the seventy-five-move limit.
        val s = Fen.parse("8/8/8/4k3/8/8/8/R3K3 w - - 149 90")
        assertTrue(s.canClaimDraw)
        assertFalse(s.status.isOver)
        assertEquals(GameEndReason.SEVENTY_FIVE_MOVES, s.playAll("a1a2").status.reason)
        // A pawn move, and a capture below, resets the clock to 0, so the game goes on.
        val pawn = Fen.parse("8/8/8/4k3/8/8/P7/4K3 w - - 149 90").playAll("a2a3")
        assertFalse(pawn.status.isOver)
        assertEquals(0, pawn.halfmoveClock)
        val capture = Fen.parse("8/8/8/4k3/8/8/p7/R3K3 w - - 149 90").playAll("a1a2")
        assertFalse(capture.status.isOver)
        assertEquals(0, capture.halfmoveClock)
    }
}
