/*
 * Records a solved daily puzzle and a completed course day 1 directly through the repositories. It
 * then builds HomeViewModel over them and, after a resume event, checks the home state. The state
 * must show the daily puzzle solved, course day 2 with one day completed, and a streak of 1.
 */
package app.garnerio.chess960.ui.screens.home

import android.app.Application
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.garnerio.chess960.TestGraph
import app.garnerio.chess960.data.CourseRepository
import app.garnerio.chess960.data.LearnRepository
import app.garnerio.chess960.data.MorningRepository
import app.garnerio.chess960.data.PackStore
import app.garnerio.chess960.data.PuzzleRepository
import app.garnerio.chess960.data.StreakRepository
import app.garnerio.chess960.data.online.OnlineRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class HomeViewModelTest : TestGraph("home") {
    @Test
    fun homeShowsTheSolvedDailyPuzzleAndTheCourseDay() = runBlocking {
        // An unconfined Main dispatcher runs view model work at once on the test thread, so no
        // looper idling is needed here.
        Dispatchers.setMain(UnconfinedTestDispatcher())
        val packs = PackStore(app)
        val streak = StreakRepository(store)
        val morning = MorningRepository(app, store)
        val puzzles = PuzzleRepository(app, db.puzzleDao(), streak, packs)
        val course = CourseRepository(app, db.courseDao(), packs, OnlineRepository(store), tracker)

        // This solve is the only activity recorded, and the streak of 1 checked below is expected
        // to come from it.
        puzzles.onAttempt(puzzles.dailyPuzzle(), solved = true, isDaily = true)
        // Completing day 1 makes day 2 the current course day.
        course.markDayCompletedIfNew(1)

        val vm = HomeViewModel(streak, morning, puzzles, course, LearnRepository(app, db.lessonProgressDao(), store, morning))
        vm.onEvent(HomeEvent.Resumed)
        // Waits until both the daily result and the course have loaded, as they may arrive in
        // separate emissions. Fails after 30 seconds.
        val state = withTimeout(30_000) { vm.state.first { it.dailySolved && it.course != null } }
        assertEquals(2, state.course?.day)
        assertEquals(1, state.course?.completedDays)
        assertEquals(1, state.streak)
    }
}
