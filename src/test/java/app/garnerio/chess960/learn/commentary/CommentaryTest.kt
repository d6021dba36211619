/*
 * Tests commentary built by CommentaryControllerFactory from the app's character and line
 * repositories. Events passed to emit become CommentaryBubble values written into a
 * MutableStateFlow target. Bubble text is checked for membership in the character's banter lists,
 * keyed by hook name, because the exact line chosen is not fixed. runTest's virtual clock lets
 * advanceTimeBy skip the bubble timeout. eventFor is tested separately as a pure mapping from
 * MoveFacts to at most one event.
 */
package app.garnerio.chess960.learn.commentary

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.garnerio.chess960.data.CharacterLinesRepository
import app.garnerio.chess960.data.CharacterRepository
import app.garnerio.chess960.data.GameSettings
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class CommentaryTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val lines = CharacterLinesRepository(app)
    private val factory = CommentaryControllerFactory(CharacterRepository(app), lines)
    /**
     * Banter lists keyed by hook name; getValue throws if a hook is missing.
     */
    private val pesha = lines.banterForCurrent("pesha")

    @Test
    fun capturesChecksAndMateSpeakWithPacingAndBubblesClear() = runTest {
        val target = MutableStateFlow<CommentaryBubble?>(null)
        // Built in the test scope, so its timers run on virtual time.
        val c = factory.build(this, GameSettings(), CommentaryContext.CASUAL, target)
        c.emit(CommentaryEvent.CAPTURE, ply = 1)
        assertTrue(target.value!!.text in pesha.getValue("onPlayerCapture"))
        assertEquals("Pesha", target.value!!.speaker)
        c.emit(CommentaryEvent.CHECK, ply = 2) // a move beat right after another stays unsaid
        assertTrue(target.value!!.text in pesha.getValue("onPlayerCapture"))
        // At ply 3, two plies after the last spoken line, the check is spoken.
        c.emit(CommentaryEvent.CHECK, ply = 3)
        assertTrue(target.value!!.text in pesha.getValue("onCheck"))
        // Mate at ply 4 is spoken right after ply 3, so pacing does not hold it back.
        c.emit(CommentaryEvent.MATE, ply = 4)
        assertTrue(target.value!!.text in pesha.getValue("onMate"))
        // One millisecond past BUBBLE_MS; runCurrent then runs the pending clear, so the bubble is
        // null.
        advanceTimeBy(CommentaryController.BUBBLE_MS + 1)
        runCurrent()
        assertNull(target.value)
        c.emit(CommentaryEvent.GAME_START, ply = 0)
        // clear empties the target whether or not GAME_START produced a bubble.
        c.clear()
        assertNull(target.value)
    }

    @Test
    fun silentWhenOffLimitedToLessonsOrWithoutSettings() = runTest {
        val target = MutableStateFlow<CommentaryBubble?>(null)
        // All three controllers share one target, so any speech would leave it non-null. They are:
        // commentary off, learn-only commentary in a RATED context, and a controller with null
        // settings.
        listOf(
            factory.build(this, GameSettings(commentaryEnabled = false), CommentaryContext.CASUAL, target),
            factory.build(this, GameSettings(commentaryLearnOnly = true), CommentaryContext.RATED, target),
            CommentaryController(this, null, "", target),
        ).forEach { it.emit(CommentaryEvent.CAPTURE, ply = 1); it.emit(CommentaryEvent.MATE, ply = 2) }
        assertNull(target.value)
    }

    @Test
    fun eventForMapsTheFacts() {
        val e = GameCommentary::eventFor
        // With mate and no known winner the event is MATE. With winnerIsMe true it is WIN. With
        // winnerIsMe false and the game over it is LOSS. A game over with no winner, mate or draw
        // gives null.
        assertEquals(CommentaryEvent.DRAW, e(MoveFacts(true, mate = false, draw = true, winnerIsMe = null)))
        assertEquals(CommentaryEvent.MATE, e(MoveFacts(true, mate = true, draw = false, winnerIsMe = null)))
        assertEquals(CommentaryEvent.WIN, e(MoveFacts(true, mate = true, draw = false, winnerIsMe = true)))
        assertEquals(CommentaryEvent.LOSS, e(MoveFacts(gameOver = true, winnerIsMe = false)))
        assertNull(e(MoveFacts(gameOver = true)))
        // Precedence when several facts hold: castle beats check, promotion beats capture, queen
        // capture beats capture, capture beats check. A check alone is CHECK, and no facts give
        // null.
        assertEquals(CommentaryEvent.CASTLE, e(MoveFacts(isCastle = true, isCheck = true)))
        assertEquals(CommentaryEvent.PROMOTION, e(MoveFacts(isPromotion = true, isCapture = true)))
        assertEquals(CommentaryEvent.QUEEN_CAPTURE, e(MoveFacts(capturedQueen = true, isCapture = true)))
        assertEquals(CommentaryEvent.CAPTURE, e(MoveFacts(isCapture = true, isCheck = true)))
        assertEquals(CommentaryEvent.CHECK, e(MoveFacts(isCheck = true)))
        assertNull(e(MoveFacts()))
    }
}
