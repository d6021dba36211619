/*
 * Reads the balance table and the two asymmetric-pair tables under Robolectric and checks that
 * their lookups agree with their listings. It also runs the balance CSV line parser on lines built
 * by hand.
 */
package app.garnerio.chess960.data

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.garnerio.rules.Chess960
import org.junit.Assert.assertEquals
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
    fun balanceTableLooksUpAndSortsByBalance() {
        val repo = BalanceRepository(app)
        // Both flags must be set right after construction.
        assertTrue(repo.ready && repo.v2)
        val classic = repo.of(Chess960.CLASSIC_SP)!!
        assertEquals(Chess960.CLASSIC_SP, classic.sp)
        val all = repo.sortedByBalance()
        // Sorting is by mbi, highest first, and equal values may sit next to each other.
        assertTrue(all.zipWithNext().all { (a, b) -> a.mbi >= b.mbi })
        assertTrue(repo.byClass(BalanceRepository.CLASS_BALANCED).isNotEmpty())
    }

    @Test
    fun balanceLineKeepsKnownDynamicsOnly() {
        assertEquals("volatile", BalanceCsv.parseLine("5,70,B,30,S,volatile,")!!.dyn)
        // An unknown band X and dynamic "wild" become null instead of rejecting the line, and the
        // trailing 1 reads as verified true.
        val odd = BalanceCsv.parseLine("5,70,B,30,X,wild,1")!!
        assertNull(odd.band)
        assertNull(odd.dyn)
        assertEquals(true, odd.verified)
        // Position 960 lies outside the Chess960 numbering of 0 to 959, so the parser rejects the
        // whole line.
        assertNull(BalanceCsv.parseLine("960,70,B,30,S,stable,"))
    }

    @Test
    fun asymTablesLookUpPairs() {
        val rated = AsymRepository(app)
        val top = rated.top(12)
        assertTrue(top.isNotEmpty())
        assertEquals(top.last(), rated.of(top.last().w, top.last().b))
        // A pair with the same position for both colours is not in the rated table.
        assertNull(rated.of(518, 518))
        val enc = AsymEncyclopediaRepository(app)
        // Every listed pair must be found again by its white and black numbers.
        enc.pairs.forEach { p -> assertEquals(p, enc.pair(p.w, p.b)) }
    }
}
