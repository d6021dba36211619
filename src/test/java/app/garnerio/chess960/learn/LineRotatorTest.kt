/*
 * Checks that LineRotator hands out every line of a list once per pass under one key, over five
 * passes, and returns null for an empty list.
 */
package app.garnerio.chess960.learn

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class LineRotatorTest {
    @Test
    fun noLineRepeatsUntilTheListIsUsedUp() {
        val rotator = LineRotator()
        val lines = listOf("a", "b", "c", "d")
        repeat(5) {
            assertEquals(lines.toSet(), List(lines.size) { rotator.next("k", lines) }.toSet())
        }
        assertNull(rotator.next("k", emptyList()))
    }
}
