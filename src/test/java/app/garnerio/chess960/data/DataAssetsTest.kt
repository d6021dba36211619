package app.garnerio.chess960.data

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.garnerio.chess960.BuildConfig
import app.garnerio.rules.BestMoveTrainer
import app.garnerio.rules.Chess960
import app.garnerio.rules.San
import app.garnerio.rules.legalMoveOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The shipped assets, read through the app's own readers. */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class DataAssetsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun balanceTableHasAll960WithConsistentClasses() {
        val repo = BalanceRepository(app)
        assertTrue(repo.ready && repo.v2)
        val classic = repo.of(Chess960.CLASSIC_SP)!!
        assertEquals(Chess960.CLASSIC_SP, classic.sp)
        val all = repo.sortedByBalance()
        assertEquals(960, all.size)
        all.forEach { e ->
            // The band maps to the class as the badge colours do (E→A, S→B, M→C, L→D).
            assertEquals(e.cls, "ABCD"["ESML".indexOf(e.band!!)].toString())
            assertNotNull(e.dyn)
            assertNull(e.verified)
        }
        assertTrue(all.zipWithNext().all { (a, b) -> a.mbi >= b.mbi })
        assertTrue(repo.byClass(BalanceRepository.CLASS_BALANCED).isNotEmpty())
    }

    @Test
    fun balanceLineKeepsKnownDynamicsOnly() {
        assertEquals("volatile", BalanceCsv.parseLine("5,70,B,30,S,volatile,")!!.dyn)
        val odd = BalanceCsv.parseLine("5,70,B,30,X,wild,1")!!
        assertNull(odd.band)
        assertNull(odd.dyn)
        assertEquals(true, odd.verified)
        assertNull(BalanceCsv.parseLine("960,70,B,30,S,stable,"))
    }

    @Test
    fun charactersCoverCommentatorAdaptiveAndLadder() {
        val repo = CharacterRepository(app)
        assertEquals("pesha", repo.byId("pesha").id)
        assertEquals(1000, repo.ladder().nearest(1000).rating)
        assertTrue(repo.adaptive()!!.isMentor)
        val ladder = repo.ladder()
        assertTrue(ladder.steps.zipWithNext().all { (a, b) -> b.rating - a.rating == ladder.step })
        ladder.steps.forEach { step ->
            val c = repo.byId(step.characterId)
            assertEquals(step.level, c.level)
            assertTrue(c in repo.mentors())
        }
        val master = repo.byId(ladder.steps.last().characterId)
        assertEquals(master.movetimeMs, master.strength().movetimeMs)
    }

    @Test
    fun asymTablesLookUpPairs() {
        val rated = AsymRepository(app)
        val top = rated.top(12)
        assertTrue(top.isNotEmpty())
        assertEquals(top.last(), rated.of(top.last().w, top.last().b))
        assertNull(rated.of(518, 518))
        val enc = AsymEncyclopediaRepository(app)
        assertEquals(enc.pairs.size, enc.summary!!.pairs)
        enc.pairs.forEach { p ->
            assertEquals(p, enc.pair(p.w, p.b))
            assertEquals(Chess960.asymmetricFen(p.w, p.b), p.fen)
            assertEquals(listOf(p.w, p.b), listOf(p.white.sp, p.black.sp))
        }
    }

    @Test
    fun firstMovesAndDeepLinesAreLegal() {
        val first = FirstMoveRepository(app)
        assertTrue(first.ready && Chess960.CLASSIC_SP in first.positions)
        first.positions.forEach { sp ->
            val start = Chess960.startPosition(sp)
            val candidates = first.candidates(sp)
            assertEquals(start.legalMoves.size, candidates.size)
            candidates.forEach { c -> assertEquals(c.san, San.of(start, legalMoveOrNull(start, c.uci)!!)) }
            assertEquals(0, BestMoveTrainer.judge(start, candidates, candidates.maxBy { it.cp }.uci)!!.lossCp)
        }
        val deep = DeepLineRepository(app)
        assertTrue(deep.present && deep.has(Chess960.CLASSIC_SP))
        deep.setups.forEach { sp -> assertTrue(deep.line(sp)!!.steps.size > 1) }
    }

    @Test
    fun releaseNotesCoverThisVersion() {
        val repo = ReleaseNotesRepository(app)
        val note = repo.forVersion(BuildConfig.VERSION_CODE)!!
        assertTrue(repo.text(note, "fr") == note.notes["en"] && note.notes["en"]!!.isNotBlank())
    }
}
