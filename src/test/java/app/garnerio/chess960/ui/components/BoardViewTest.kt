/*
 * Renders BoardView at 320 dp in a host activity with native Robolectric graphics, then reads the
 * window's pixels back to find which squares show a piece. A square counts as drawn when its inner
 * area, sampled on a 12 by 12 grid, holds more than one colour. The drawn set must equal the
 * occupied squares of start position 705. A click at a cell centre must report that square through
 * onSquareTap.
 */
package app.garnerio.chess960.ui.components

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import androidx.core.view.drawToBitmap
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.garnerio.rules.Color
import app.garnerio.rules.GameState
import app.garnerio.rules.Square
import app.garnerio.rules.sq
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BoardViewTest {
    private val compose = createAndroidComposeRule<ComponentActivity>()

    /**
     * withHostActivity registers ComponentActivity before the compose rule launches it.
     */
    @get:Rule val rules: RuleChain = withHostActivity(compose)

    @Test
    fun drawsTheStartPositionsPiecesAndReportsATap() {
        val game = GameState.initial(705)
        var tapped: Square? = null
        compose.setContent {
            BoardView(
                gameState = game, orientation = Color.WHITE, selected = null, legalTargets = emptySet(),
                lastMove = emptyList(), captureEvent = null, interactive = true,
                captureAnimationsEnabled = false, shortAnimations = true, showCoordinates = false,
                onSquareTap = { tapped = it }, modifier = Modifier.size(320.dp).testTag("board"),
            )
        }
        compose.waitForIdle()

        // A cell holding a piece is not one flat colour.
        val bounds = compose.onNodeWithTag("board").fetchSemanticsNode().boundsInWindow
        val bitmap = compose.activity.window.decorView.drawToBitmap()
        val cell = bounds.width / 8f
        val drawn = (0 until 64).map { Square(it) }.filter { s ->
            val left = bounds.left + s.file * cell
            // With WHITE at the bottom, rank 7 is the top row, hence 7 - rank.
            val top = bounds.top + (7 - s.rank) * cell
            val colors = mutableSetOf<Int>()
            // Sixteenths 2 to 13 keep every sample two sixteenths inside the cell, off its
            // neighbours.
            for (dx in 2..13) for (dy in 2..13) {
                colors += bitmap.getPixel((left + cell * dx / 16f).toInt(), (top + cell * dy / 16f).toInt())
            }
            colors.size > 1
        }.toSet()
        // The start position holds 32 pieces.
        assertEquals(32, drawn.size)
        assertEquals(game.board.pieces().map { it.first }.toSet(), drawn)

        // x at 2.5/8 is file index 2 (c); y at 5.5/8 is the sixth row from the top, rank index 2,
        // so c3.
        compose.onNodeWithTag("board").performTouchInput { click(Offset(width * 2.5f / 8f, height * 5.5f / 8f)) }
        compose.waitForIdle()
        assertEquals(sq("c3"), tapped)
    }
}
