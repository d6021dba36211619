/*
 * Solves every puzzle planned for course day 1 through PuzzleSolveViewModel in course mode. It
 * then checks that CourseViewModel, which shares the same CourseRepository, marks day 1 done and
 * moves on to day 2. A local server is started once for the class through OnlineRepositoryTest for
 * the OnlineRepository the course repository is built on. Each step drops the solver's moves and
 * then idles the main looper until the solve state shows the expected change.
 */
package app.garnerio.chess960.ui.screens.course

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
import app.garnerio.chess960.data.course.CourseReminderScheduler
import app.garnerio.chess960.data.online.OnlineRepository
import app.garnerio.chess960.data.online.OnlineRepositoryTest
import app.garnerio.chess960.ui.screens.puzzles.PuzzleSolveViewModel
import app.garnerio.rules.Move
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class CourseViewModelTest : TestGraph("courseday") {
    private val packs = PackStore(app)
    /**
     * This one instance is handed to both view models, so progress the solver records is what the
     * course screen reads.
     */
    private val course = CourseRepository(app, db.courseDao(), packs, OnlineRepository(store), tracker)

    /**
     * Idles the main looper up to 300 times, 10 ms apart, and returns as soon as done holds. It
     * never fails by itself, so a timeout shows up only in the assertions that follow.
     */
    private fun idleUntil(done: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
    }

    @Test
    fun aDayCompletesWhenItsPuzzlesAreSolved() {
        val vm = CourseViewModel(course, packs, settings, CourseReminderScheduler(app), tracker)
        // A collector is launched on the main dispatcher so the course ui state has a subscriber
        // while the looper is idled.
        CoroutineScope(Dispatchers.Main).launch { vm.uiState.collect {} }
        idleUntil { vm.uiState.value.days.isNotEmpty() }
        assertEquals(1, vm.uiState.value.currentDay)
        assertTrue(vm.uiState.value.days.none { it.done })

        val solve = PuzzleSolveViewModel(
            SavedStateHandle(mapOf("mode" to "course:1")),
            PuzzleRepository(app, db.puzzleDao(), StreakRepository(store), packs), MorningRepository(app, store),
            course, SoundPlayer(app, settings), tracker, settings,
        )
        // The loop count comes from the stored plan for day 1, so it follows however many puzzles
        // that day holds.
        val planned = course.day(1)!!.slots.ordered.size
        repeat(planned) {
            idleUntil { solve.uiState.value.expectedUci != null }
            val puzzle = solve.uiState.value.puzzle!!
            // Even indexes of the solution are the solver's own moves; the odd ones are not played
            // here.
            for (uci in puzzle.solution.filterIndexed { i, _ -> i % 2 == 0 }) {
                val move = Move.fromUci(uci)
                solve.onDrop(move.from, move.to)
                // Waiting for expectedUci to leave this move keeps the next drop from arriving
                // before the puzzle has advanced past it.
                idleUntil { solve.uiState.value.expectedUci != uci }
            }
            // it counts from 0, so after the first puzzle courseSolvedToday must read 1.
            // nextPuzzle is called only once the solve is counted.
            idleUntil { solve.uiState.value.courseSolvedToday == it + 1 }
            solve.nextPuzzle()
        }
        // Both the solver's summary and the course screen's completed count must have caught up
        // before the assertions run.
        idleUntil { solve.uiState.value.courseSummary != null && vm.uiState.value.completedDays == 1 }

        assertEquals(1, solve.uiState.value.courseSummary?.day)
        assertEquals(planned, solve.uiState.value.courseSummary?.solved)
        assertEquals(1, vm.uiState.value.completedDays)
        // With day 1 completed, the current day becomes 2.
        assertEquals(2, vm.uiState.value.currentDay)
        assertTrue(vm.uiState.value.days.first { it.day == 1 }.done)
    }

    /**
     * The server is shared by every test in the class: it starts before the first test and stops
     * after the last.
     */
    companion object {
        @BeforeClass @JvmStatic fun startServer() = OnlineRepositoryTest.startServer()

        @AfterClass @JvmStatic fun stopServer() = OnlineRepositoryTest.stopServer()
    }
}
