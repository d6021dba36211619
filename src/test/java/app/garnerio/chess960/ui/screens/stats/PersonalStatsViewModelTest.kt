/*
 * Builds the personal stats repository over the test database. It records two foreground sessions
 * a day apart and one won mentor game, then checks the counts in the Ready state. It also checks
 * that resetActivity clears the active days. PersonalStatsTracker writes through scope, so the
 * test joins that scope's children before it builds the view model.
 */
package app.garnerio.chess960.ui.screens.stats

import android.app.Application
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.garnerio.chess960.TestGraph
import app.garnerio.chess960.analytics.PersonalStatsRepository
import app.garnerio.chess960.analytics.PersonalStatsTracker
import app.garnerio.chess960.data.CourseRepository
import app.garnerio.chess960.data.LearnRepository
import app.garnerio.chess960.data.MorningRepository
import app.garnerio.chess960.data.PackStore
import app.garnerio.chess960.data.PuzzleRepository
import app.garnerio.chess960.data.StreakRepository
import app.garnerio.chess960.data.db.MentorGameEntity
import app.garnerio.chess960.data.online.OnlineRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.job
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
class PersonalStatsViewModelTest : TestGraph("stats") {
    @Test
    fun statsCountAFinishedMentorGameAndTheActiveDays() = runBlocking {
        // Unconfined Main runs the view model's coroutines right away on the calling thread.
        Dispatchers.setMain(UnconfinedTestDispatcher())
        val packs = PackStore(app)
        val streak = StreakRepository(store)
        val morning = MorningRepository(app, store)
        val repository = PersonalStatsRepository(
            PuzzleRepository(app, db.puzzleDao(), streak, packs),
            CourseRepository(app, db.courseDao(), packs, OnlineRepository(store), tracker),
            LearnRepository(app, db.lessonProgressDao(), store, morning),
            streak, db.personalStatsDao(), db.mentorGameDao(), db.flowDao(), settings,
        )
        val personal = PersonalStatsTracker(db.personalStatsDao(), scope)

        // Yesterday and today in the foreground, and one mentor game won today.
        val now = System.currentTimeMillis()
        // One day in milliseconds.
        val day = 86_400_000L
        // Yesterday's session runs from two minutes to one minute before now minus a day, which is
        // one minute. Today's runs from one minute ago to now, one more minute, so totalMinutes is
        // 2.
        personal.onForeground(now - day - 120_000)
        personal.onBackground(now - day - 60_000)
        personal.onForeground(now - 60_000)
        personal.onBackground(now)
        // Waits for the tracker's writes to finish, so the stats are not read before the writes
        // are stored.
        scope.coroutineContext.job.children.forEach { it.join() }
        // playedAt = now counts the game as today's, and level 2 matches the mentorLevels[2]
        // check.
        db.mentorGameDao().insert(
            MentorGameEntity(level = 2, characterId = "pesha", sp = 518, playerColor = "white", result = "win", playedAt = now),
        )

        val vm = PersonalStatsViewModel(repository, personal)
        val ready = withTimeout(30_000) { vm.state.first { it is PersonalStatsUiState.Ready } } as PersonalStatsUiState.Ready
        assertEquals(1, ready.stats.mentorHelp?.games)
        assertEquals(1, ready.stats.mentorLevels[2]?.wins)
        // Yesterday and today are two days, so both the total and the streak are 2.
        assertEquals(2, ready.stats.activeDaysTotal)
        assertEquals(2, ready.stats.activeDayStreak)
        assertEquals(2L, ready.stats.totalMinutes)

        // Reset activity: the figures shown next are those after the reset.
        vm.resetActivity()
        // Waits for the first state that differs from ready, which is the one after the reset. The
        // cast fails if that state is not Ready.
        val reset = withTimeout(30_000) { vm.state.first { it != ready } } as PersonalStatsUiState.Ready
        assertEquals(0, reset.stats.activeDaysTotal)
    }
}
