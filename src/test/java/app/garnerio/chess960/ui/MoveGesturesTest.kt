package app.garnerio.chess960.ui

import app.garnerio.rules.GameState
import app.garnerio.rules.Move
import app.garnerio.rules.PieceType
import app.garnerio.rules.sq
import org.junit.Assert.assertEquals
import org.junit.Test

class MoveGesturesTest {
    @Test
    fun targetsDropsAndPromotion() {
        val start = GameState.initial(518)
        assertEquals(setOf(sq("a3"), sq("c3")), MoveGestures.legalTargets(start, sq("b1")))
        assertEquals(MoveGestures.Gesture.Play(Move(sq("e2"), sq("e4"))), MoveGestures.resolve(start, sq("e2"), sq("e4"), false))
        // A drop on a square the piece cannot reach is refused.
        assertEquals(MoveGestures.Gesture.Illegal, MoveGestures.resolve(start, sq("e2"), sq("e5"), false))

        val pawnOn7 = GameState.fromFen("4k3/P7/8/8/8/8/8/4K3 w - - 0 1")
        assertEquals(MoveGestures.Gesture.Promote(sq("a7"), sq("a8")), MoveGestures.resolve(pawnOn7, sq("a7"), sq("a8"), false))
        assertEquals(
            MoveGestures.Gesture.Play(Move(sq("a7"), sq("a8"), PieceType.QUEEN)),
            MoveGestures.resolve(pawnOn7, sq("a7"), sq("a8"), true),
        )
    }
}
