/*
 * Checks ReviewGate.shouldAsk one condition at a time, starting from a default input that passes
 * and changing a single field per call. A missing platform, a prompt count of 3 or a single win
 * each block the prompt, and so does a cooldown that has not yet run out.
 */
package app.garnerio.chess960.core

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ReviewGateTest {
    /**
     * Milliseconds in a day. Now is fixed at day 100, so a last prompt at day 70 is exactly 30
     * days earlier.
     */
    private val day = 86_400_000L
    private fun input(last: Long = 0, count: Int = 0, wins: Int = 2, platform: Boolean = true) =
        ReviewGate.Input(platformAvailable = platform, nowMs = 100 * day, lastPromptMs = last, promptCount = count, winsTotal = wins)

    @Test
    fun asksOnlyWhenEveryConditionHolds() {
        assertTrue(ReviewGate.shouldAsk(input()))
        assertFalse(ReviewGate.shouldAsk(input(platform = false)))
        assertFalse(ReviewGate.shouldAsk(input(count = 3)))
        assertFalse(ReviewGate.shouldAsk(input(wins = 1)))
        // the 30-day cooldown: exactly 30 days passes, one ms less does not
        assertTrue(ReviewGate.shouldAsk(input(last = 70 * day, count = 1)))
        assertFalse(ReviewGate.shouldAsk(input(last = 70 * day + 1, count = 1)))
    }
}
