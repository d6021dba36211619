/*
 * Checks MoveGestures on the standard start. The b1 knight reaches only a3 and c3, and a drag from
 * e2 to e4 resolves to a Play of that move.
 */
package app.garnerio.chess960.ui

import app.garnerio.rules.GameState
import app.garnerio.rules.Move
import app.garnerio.rules.sq
import org.junit.Assert.assertEquals
import org.junit.Test

class MoveGesturesTest {
    @Test
    fun targetsAndDrops() {
        val start = GameState.initial(518)
        assertEquals(setOf(sq("a3"), sq("c3")), MoveGestures.legalTargets(start, sq("b1")))
        assertEquals(MoveGestures.Gesture.Play(Move(sq("e2"), sq("e4"))), MoveGestures.resolve(start, sq("e2"), sq("e4"), false))
        // A drop on a square the piece cannot reach is refused.
        assertEquals(MoveGestures.Gesture.Illegal, MoveGestures.resolve(start, sq("e2"), sq("e5"), false))
    }
}
