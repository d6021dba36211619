/*
 * Checks start-position numbering: arrangement gives the back rank for 518, 0 and 959,
 * GameState.initial writes it as FEN, and all 960 numbers give distinct rows with the king between
 * the rooks.
 */
package app.garnerio.rules

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ScharnaglTest {
    private fun row(sp: Int) = Scharnagl.arrangement(sp).joinToString("") { it.letter.uppercase() }

    @Test
    fun startPositionsFollowStandardNumbering() {
        assertEquals("RNBQKBNR", row(518))
        assertEquals("BBQNNRKR", row(0))
        assertEquals("RKRNNQBB", row(959))
        assertEquals(
            "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w HAha - 0 1",
            GameState.initial(518).toFen(),
        )
        // Castling letters follow each side's own rooks, so black's row, from number 0, gives h
        // and f.
        assertEquals(
            "bbqnnrkr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w HAhf - 0 1",
            Chess960.asymmetricFen(518, 0),
        )
        // Every number gives a distinct legal Chess960 row: king between the rooks, bishops on
        // opposite colours.
        val rows = (0 until Chess960.POSITION_COUNT).map { row(it) }
        assertEquals(960, rows.toSet().size)
        for (r in rows) {
            assertTrue(r, r.indexOf('R') < r.indexOf('K') && r.indexOf('K') < r.lastIndexOf('R'))
            // On one rank, two squares differ in colour exactly when their file indices have a sum
            // that is odd.
            assertTrue(r, (r.indexOf('B') + r.lastIndexOf('B')) % 2 == 1)
        }
    }
}
