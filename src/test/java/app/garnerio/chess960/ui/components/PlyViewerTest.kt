package app.garnerio.chess960.ui.components

import app.garnerio.rules.GameState
import app.garnerio.rules.legalMoveOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class PlyViewerTest {
    private fun game(vararg uci: String): GameState =
        uci.fold(GameState.initial(518)) { g, m -> g.play(g.legalMoveOrNull(m)!!) }

    @Test
    fun browsesPliesWithinBoundsAndReturnsToLive() {
        val live = game("e2e4", "e7e5", "g1f3", "b8c6")
        val v = PlyViewer().apply { livePosition = live }
        v.next()
        assertNull(v.viewPly) // forward from live does nothing
        v.prev()
        assertEquals(2, v.viewPly)
        assertSame(live.history[2].position, v.displayed(live))
        v.prev(); v.prev(); v.prev()
        assertEquals(0, v.viewPly) // stops at the first ply
        v.onSelectPly(3) // the last ply is the live position
        assertFalse(v.viewing)
        assertSame(live, v.displayed(live))
        v.onSelectPly(2); v.next()
        assertNull(v.viewPly)
        v.onSelectPly(1)
        v.livePosition = game("e2e4") // a shorter game drops the view
        assertNull(v.viewPly)
    }
}
