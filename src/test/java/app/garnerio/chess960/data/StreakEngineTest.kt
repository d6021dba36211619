/*
 * Checks the pure StreakEngine rules on StreakState values made of the streak length, the last
 * recorded day and the freezes, with days given as plain day numbers.
 */
package app.garnerio.chess960.data

import org.junit.Assert.assertEquals
import org.junit.Test

class StreakEngineTest {
    @Test
    fun recordFollowsTheDayRules() {
        val first = StreakEngine.record(StreakState(), 100)
        assertEquals(StreakState(1, 100, 0), first)
        // Recording the same day again returns the state unchanged.
        assertEquals(first, StreakEngine.record(first, 100))
        assertEquals(StreakState(2, 101, 0), StreakEngine.record(first, 101))
        // One missed day: a freeze covers it; without one, and after a longer gap, it starts over.
        assertEquals(StreakState(4, 102, 0), StreakEngine.record(StreakState(3, 100, 1), 102))
        assertEquals(StreakState(1, 102, 0), StreakEngine.record(StreakState(3, 100, 0), 102))
        assertEquals(StreakState(1, 103, 1), StreakEngine.record(StreakState(3, 100, 1), 103))
        // Reaching a milestone earns a freeze.
        assertEquals(StreakState(7, 101, 1), StreakEngine.record(StreakState(6, 100, 0), 101))
    }

    @Test
    fun displayStreakLapsesAfterAMissedDay() {
        val s = StreakState(5, 100, 0)
        // The display holds on the last day and the day after. On day 102 a day has been missed,
        // so it shows 0 unless a freeze covers the gap.
        assertEquals(listOf(5, 5, 0), listOf(100L, 101L, 102L).map { StreakEngine.displayStreak(s, it) })
        assertEquals(5, StreakEngine.displayStreak(s.copy(freezes = 1), 102))
        assertEquals(0, StreakEngine.displayStreak(StreakState(), 100))
    }
}
