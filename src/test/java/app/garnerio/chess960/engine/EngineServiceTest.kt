/*
 * Drives EngineService with a real UCI engine binary found through the engine.path system
 * property. It uses start position 12 and a hand-built mate position. Results are checked only
 * through the rules library: every returned move must appear in the position's legalMoves, and a
 * castling answer must play out to checkmate. The last test moves the process lifecycle to show
 * that a paused service, and a service built without engine.path, both return an all-null
 * EngineResult instead of a move.
 */
package app.garnerio.chess960.engine

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.garnerio.rules.Color
import app.garnerio.rules.GameEndReason
import app.garnerio.rules.GameState
import app.garnerio.rules.Move
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** EngineService against Debian's stockfish (surefire sets engine.path to /usr/games/stockfish). */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class EngineServiceTest {
    private val engine = EngineService(ApplicationProvider.getApplicationContext())
    private val chess960 = GameState.initial(12)

    /**
     * A null move counts as illegal, so a missing best move fails the assertion.
     */
    private fun GameState.isLegal(uci: String?) = uci != null && Move.fromUci(uci) in legalMoves

    @Test
    fun bestMoveIsLegalAtFullAndLimitedStrength() = runBlocking {
        assertTrue(chess960.isLegal(engine.bestMove(chess960.toFen(), movetimeMs = 50).bestMoveUci))
        // Skill level and Elo limits must still produce a legal move.
        val weak = engine.bestMove(chess960.toFen(), 50, skillLevel = 0, uciElo = 1400)
        assertTrue(chess960.isLegal(weak.bestMoveUci))
    }

    @Test
    fun analyzeGivesTwoScoredLines() = runBlocking {
        // Both info and secondInfo are required; the !! fails if the engine returned only one
        // line.
        val r = engine.analyze(chess960.toFen(), depth = 8)
        val lines = listOf(r.info!!, r.secondInfo!!)
        // Each line must carry either a centipawn score or a mate distance.
        lines.forEach { assertTrue(it.scoreCp != null || it.mateIn != null) }
        assertTrue(lines.all { chess960.isLegal(it.pv.first()) })
        assertNotEquals(lines[0].pv.first(), lines[1].pv.first())
        // The best move is the first move of the top line.
        assertEquals(r.bestMoveUci, lines[0].pv.first())
    }

    @Test
    fun mateInOneByChess960CastlingComesBackKingTakesRook() = runBlocking {
        // King b1, rook a1: only queenside castling (king c1, rook d1) mates down the d-file.
        val s = GameState.fromFen("2rkr3/2p1p3/8/8/8/8/8/RK6 w A - 0 1")
        val uci = engine.bestMove(s.toFen(), depth = 4).bestMoveUci
        // The engine reports the castle as the king moving onto its own rook's square, and
        // Move.fromUci must read that form back as castling.
        assertEquals("b1a1", uci)
        val move = Move.fromUci(uci!!)
        assertTrue(s.isCastlingMove(move))
        val after = s.play(move)
        assertEquals(GameEndReason.CHECKMATE, after.status.reason)
        assertEquals(Color.WHITE, after.status.winner)
        // After analysis, the side to move reports mate in 1.
        assertEquals(1, engine.analyze(s.toFen(), depth = 4).info!!.mateIn)
    }

    @Test
    fun noMoveWhilePausedOrWithoutEngine() = runBlocking {
        shadowOf(android.os.Looper.getMainLooper()).idle() // the lifecycle observer is registered
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        // Starting at RESUMED makes the later ON_STOP a real downward transition that observers
        // receive.
        process.currentState = Lifecycle.State.RESUMED
        assertFalse(engine.paused.value)
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        assertTrue(engine.paused.value)
        // While paused, the call returns all three fields as null instead of a move.
        assertEquals(EngineResult(null, null, null), engine.bestMove(chess960.toFen(), movetimeMs = 50))
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        assertFalse(engine.paused.value)
        assertNotNull(engine.bestMove(chess960.toFen(), movetimeMs = 50).bestMoveUci)

        // clearProperty returns the old value, which finally restores so later tests in the same
        // JVM still find the engine.
        val path = System.clearProperty("engine.path")
        try {
            // A service built while the property is absent has no engine, so analyze also gives an
            // all-null result.
            val none = EngineService(ApplicationProvider.getApplicationContext())
            assertEquals(EngineResult(null, null, null), none.analyze(chess960.toFen(), movetimeMs = 50))
        } finally {
            System.setProperty("engine.path", path)
        }
    }
}
