/*
 * Solves the daily puzzle through the view model by dropping each of the player's moves in its
 * solution. It then checks the phase and both streaks, and that the rating rose above 1000 and was
 * saved. The view model runs on Robolectric's main looper, which idleUntil runs between checks.
 */
package app.garnerio.chess960.ui.screens.puzzles

import android.app.Application
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.garnerio.chess960.TestGraph
import app.garnerio.chess960.core.SoundPlayer
import app.garnerio.chess960.data.CourseRepository
import app.garnerio.chess960.data.MorningRepository
import app.garnerio.chess960.data.PackStore
import app.garnerio.chess960.data.PuzzleRepository
import app.garnerio.chess960.data.StreakRepository
import app.garnerio.chess960.data.online.OnlineRepository
import app.garnerio.rules.Move
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class PuzzleSolveViewModelTest : TestGraph("solve") {
    private val packs = PackStore(app)
    private val puzzles = PuzzleRepository(app, db.puzzleDao(), StreakRepository(store), packs)

    /**
     * Runs the main looper up to 200 times, 10 ms apart, about two seconds in all. It returns
     * without failing if done never holds, and the assertions that follow catch that case.
     */
    private fun idleUntil(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
    }

    @Test
    fun solvingTheDailyPuzzleMovesTheRatingAndStartsTheStreak() {
        val vm = PuzzleSolveViewModel(
            SavedStateHandle(mapOf("mode" to "daily")), puzzles, MorningRepository(app, store),
            CourseRepository(app, db.courseDao(), packs, OnlineRepository(store), tracker),
            SoundPlayer(app, settings), tracker, settings,
        )
        // The !! requires the puzzle to be present right after construction, before the looper has
        // run.
        val puzzle = vm.uiState.value.puzzle!!
        assertEquals(puzzles.dailyPuzzle().id, puzzle.id)
        // The test expects a new player to start at a rating of 1000, so waiting for it means
        // loading has finished.
        idleUntil { vm.uiState.value.playerRating == 1000 }

        // Even indices are the player's moves, and odd ones are not dropped by the test. For
        // example, a four-move solution drops moves 0 and 2.
        for (uci in puzzle.solution.filterIndexed { i, _ -> i % 2 == 0 }) {
            val move = Move.fromUci(uci)
            vm.onDrop(move.from, move.to)
            // expectedUci moving past uci shows that the drop was accepted.
            idleUntil { vm.uiState.value.expectedUci != uci }
        }
        idleUntil { vm.uiState.value.dailyStreak == 1 }

        val ui = vm.uiState.value
        assertEquals(PuzzlePhase.SOLVED, ui.phase)
        assertEquals(1, ui.dailyStreak)
        assertEquals(1, ui.sessionStreak)
        assertTrue(ui.playerRating > 1000)
        // The rating shown must match the one the repository stored.
        assertEquals(ui.playerRating, runBlocking { puzzles.playerRating() })
    }
}
