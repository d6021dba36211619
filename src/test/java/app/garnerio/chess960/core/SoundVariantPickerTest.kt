/*
 * Checks SoundVariantPicker with a seeded Random(7), so the 200 picks and the rate samples are the
 * same on every run.
 */
package app.garnerio.chess960.core

import kotlin.random.Random
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SoundVariantPickerTest {
    @Test
    fun soundVariantNeverRepeatsAndRateStaysInItsBand() {
        val picker = SoundVariantPicker(Random(7))
        val clips = listOf("a", "b", "c")
        var previous = picker.pick(clips)
        // With three clips, each pick must differ from the one before. A single clip is still
        // returned even though that repeats it.
        repeat(200) {
            val next = picker.pick(clips)
            assertNotEquals(previous, next)
            previous = next
        }
        assertEquals("only", picker.pick(listOf("only")))
        repeat(50) {
            val near = picker.jitterRate()
            val far = picker.jitterRate(far = true)
            assertTrue(near >= 0.96f && near < 1.04f)
            // The near band is 1.0 ± 4%. The far band is that band scaled by 0.9: 0.96 × 0.9 =
            // 0.864 and 1.04 × 0.9 = 0.936.
            assertTrue(far >= 0.864f && far < 0.936f)
        }
    }
}
