/*
 * Checks PuzzleRepository over an in-memory Room database, a preferences store and the shipped
 * puzzle packs. It covers three things: that every bundled puzzle can be played through its
 * solution, how attempts move the player's rating and counts, and how the daily puzzle feeds the
 * daily and display streaks.
 */
package app.garnerio.chess960.data

import android.app.Application
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.garnerio.chess960.data.db.RsDatabase
import app.garnerio.rules.GameEndReason
import app.garnerio.rules.GameState
import app.garnerio.rules.PuzzleGoal
import app.garnerio.rules.legalMoveOrNull
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class PuzzleRepositoryTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val db = Room.inMemoryDatabaseBuilder(app, RsDatabase::class.java).allowMainThreadQueries().build()
    private val store = PreferenceDataStoreFactory.create { File(app.filesDir, "test.preferences_pb") }
    private val streaks = StreakRepository(store)
    private val packs = PackStore(app)
    private val repo = PuzzleRepository(app, db.puzzleDao(), streaks, packs)

    @Test
    fun bundledPuzzlesAreSolvable() {
        assertTrue(packs.puzzles.size >= 8)
        for (p in packs.puzzles) {
            var castles = false
            // Replays each solution move by move from the FEN. requireNotNull fails with the
            // puzzle id and the move when a move is illegal.
            val end = p.solution.fold(GameState.fromFen(p.fen)) { s, uci ->
                val move = requireNotNull(s.legalMoveOrNull(uci)) { "${p.id}: $uci is illegal" }
                castles = castles || s.isCastlingMove(move)
                s.play(move)
            }
            // A puzzle tagged castling-960 must castle at some point in its line.
            if ("castling-960" in p.themes) assertTrue("${p.id} castles", castles)
            if (p.goal.kind == PuzzleGoal.Kind.MATE) {
                assertEquals(p.id, GameEndReason.CHECKMATE, end.status.reason)
                // Mate in n takes 2n − 1 plies, so (plies + 1) / 2 gives n. For example, 3 plies
                // give mate in 2 and 1 ply gives mate in 1.
                assertEquals(p.id, p.goal.mateIn, (p.solution.size + 1) / 2)
            }
        }
        // The path's puzzle ids must come back in exactly this order.
        assertEquals(listOf("p0001", "p0002", "p0003", "p0008"), runBlocking { repo.pathById("back-rank-basics") }!!.puzzles)
    }

    @Test
    fun attemptsMoveTheRatingAndCount() = runBlocking {
        assertEquals(1000, repo.playerRating())
        repo.onAttempt(repo.byIdOrNull("p0004")!!, solved = true, isDaily = false)
        // Solving p0004 takes the rating from 1000 to 1016, and failing p0007 drops it by 28 to
        // 988. The course solve leaves the rating alone but still counts as an attempt and a
        // solve, giving 3 attempts and 2 solved.
        assertEquals(1016, repo.playerRating())
        repo.onAttempt(repo.byIdOrNull("p0007")!!, solved = false, isDaily = false)
        assertEquals(988, repo.playerRating())
        repo.recordCourseSolve(repo.byIdOrNull("p0001")!!)
        assertEquals(988, repo.playerRating())
        assertEquals(3 to 2, repo.attemptCounts())
        assertEquals(setOf("p0004", "p0001"), repo.solvedPuzzleIds())
        assertEquals(mapOf("mate-in-1" to 2, "back-rank" to 1), repo.solvedByTheme())
    }

    @Test
    fun dailyPuzzleIsSolvedOnceAndCountsForTheStreaks() = runBlocking {
        val today = PuzzleRepository.todayEpochDay()
        // dailyPuzzle returns the same puzzle on repeated calls within the same day.
        val daily = repo.dailyPuzzle()
        assertEquals(daily, repo.dailyPuzzle())
        repo.onAttempt(daily, solved = false, isDaily = true)
        assertFalse(repo.isDailySolved(today))
        assertEquals(0, repo.dailyStreak())
        // Once the day is solved, a later failed attempt does not unsolve it. The daily streak
        // counts one day, and StreakRepository shows the same 1.
        repo.onAttempt(daily, solved = true, isDaily = true)
        repo.onAttempt(daily, solved = false, isDaily = true)
        assertTrue(repo.isDailySolved(today))
        assertEquals(1, repo.dailyStreak())
        assertEquals(1, streaks.displayStreak())
    }
}
