/*
 * Seeds a seven-day streak ending the day before yesterday, so today follows one missed day.
 * Through MorningViewModel it checks that the streak shows 7 with one freeze and can be repaired.
 * Repairing spends the freeze, raises the streak to 8 and moves its last day to today. Finally,
 * setting a 15-minute goal is checked in the stored morning settings.
 */
package app.garnerio.chess960.ui.screens.morning

import android.app.Application
import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.garnerio.chess960.TestGraph
import app.garnerio.chess960.data.MorningRepository
import app.garnerio.chess960.data.PackStore
import app.garnerio.chess960.data.PuzzleRepository
import app.garnerio.chess960.data.StreakRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class MorningViewModelTest : TestGraph("morning") {
    private val streaks = StreakRepository(store)
    private val morning = MorningRepository(app, store)

    /**
     * Idles the main looper up to 200 times, 10 ms apart, and stops once done holds.
     */
    private fun idleUntil(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
    }

    @Test
    fun theGoalIsSetAndAStreakWithOneMissedDayIsRepairedWithAFreeze() {
        val today = StreakRepository.todayUtc()
        // Seven days in a row up to the day before yesterday: a milestone, which earns one freeze.
        runBlocking { for (day in today - 8..today - 2) streaks.recordActivity(day) }
        val vm = MorningViewModel(morning, streaks, PuzzleRepository(app, db.puzzleDao(), streaks, PackStore(app)), settings)

        vm.refresh()
        // epochDay reaching today shows that refresh has finished loading.
        idleUntil { vm.uiState.value.epochDay == today }
        assertEquals(7, vm.uiState.value.streak)
        assertEquals(1, vm.uiState.value.freezes)
        assertTrue(vm.uiState.value.canRepair)

        vm.repairStreak()
        idleUntil { !vm.uiState.value.canRepair }
        // The repair covers the missed day, so the streak goes from 7 to 8 and the one freeze is
        // used up.
        assertEquals(8, vm.uiState.value.streak)
        assertEquals(0, vm.uiState.value.freezes)
        assertEquals(today, runBlocking { streaks.state() }.lastDay)

        vm.setGoal(15)
        // The goal is stored asynchronously, so the wait is on the ui state before the repository
        // is read.
        idleUntil { vm.uiState.value.goalMinutes == 15 }
        assertEquals(15, runBlocking { morning.goalMinutes() })
    }
}
