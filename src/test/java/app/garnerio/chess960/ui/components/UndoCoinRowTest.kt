/*
 * Renders two UndoCoinRow instances, one holding a coin and one holding none, in a column and
 * compares pixels from a window bitmap. For each row it reads a background pixel just inside the
 * top-left corner of its bounds and a pixel a quarter of the width in, at mid height. A held coin
 * must paint that inner pixel differently from the background. The empty placeholder must leave it
 * matching.
 */
package app.garnerio.chess960.ui.components

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.unit.dp
import androidx.core.view.drawToBitmap
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UndoCoinRowTest {
    private val compose = createAndroidComposeRule<ComponentActivity>()

    @get:Rule val rules: RuleChain = withHostActivity(compose)

    @Test
    fun aHeldCoinIsDrawnFilledAndTheZeroPlaceholderEmpty() {
        compose.setContent {
            Column {
                UndoCoinRow(count = 1, modifier = Modifier.testTag("one"), size = 48.dp)
                UndoCoinRow(count = 0, modifier = Modifier.testTag("none"), size = 48.dp)
            }
        }
        compose.waitForIdle()
        val bitmap = compose.activity.window.decorView.drawToBitmap()
        // Halfway between the centre and the left edge: inside a gold disc, inside an empty ring's hole.
        fun pixels(tag: String): Pair<Int, Int> {
            val b = compose.onNodeWithTag(tag).fetchSemanticsNode().boundsInWindow
            val y = ((b.top + b.bottom) / 2).toInt()
            // The +1 keeps the corner sample inside the node's bounds.
            return bitmap.getPixel(b.left.toInt() + 1, b.top.toInt() + 1) to bitmap.getPixel((b.left + b.width / 4).toInt(), y)
        }
        val (oneBackground, oneDisc) = pixels("one")
        // The held coin paints over the background at the inner point.
        assertNotEquals(oneBackground, oneDisc)
        val (noneBackground, noneHole) = pixels("none")
        // The empty ring leaves the inner point showing the background.
        assertEquals(noneBackground, noneHole)
    }
}
