/*
 * Plays local games on GameViewModel from position 518 with no increment, feeding moves as drop
 * events. One test checks that a quick mate ends the game and is published to the shared
 * GameHandoff as the last finished game. It then checks that Black loses on time when a one-second
 * clock runs out. The other test walks a pawn to a8, where the view model holds a pending
 * promotion until a piece is chosen.
 */
package app.garnerio.chess960.ui.screens.game

import android.app.Application
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.garnerio.chess960.TestGraph
import app.garnerio.chess960.core.GameHandoff
import app.garnerio.chess960.core.SoundPlayer
import app.garnerio.chess960.data.CharacterLinesRepository
import app.garnerio.chess960.data.CharacterRepository
import app.garnerio.chess960.learn.commentary.CommentaryControllerFactory
import app.garnerio.rules.Color
import app.garnerio.rules.Piece
import app.garnerio.rules.PieceType
import app.garnerio.rules.Square
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A local game on one device through GameViewModel, with the app's own session, settings and sounds. */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class GameViewModelTest : TestGraph("game") {
    /**
     * One handoff is shared by every view model the tests build, so lastFinishedGame can be read
     * back from it.
     */
    private val handoff = GameHandoff()

    /**
     * Builds a game with initialSec seconds on each clock and no increment.
     */
    private fun game(initialSec: Int) = GameViewModel(
        SavedStateHandle(mapOf("sp" to 518, GameViewModel.ARG_INITIAL_SEC to initialSec, GameViewModel.ARG_INCREMENT_SEC to 0)),
        settings,
        SoundPlayer(app, settings),
        handoff,
        CommentaryControllerFactory(CharacterRepository(app), CharacterLinesRepository(app)),
        tracker,
    )

    private fun GameViewModel.play(vararg uci: String) = uci.forEach {
        // The first two characters give the from square and the rest give the to square, so only
        // plain four-character moves fit.
        onEvent(GameEvent.Dropped(Square.fromAlgebraic(it.take(2)), Square.fromAlgebraic(it.drop(2))))
    }

    @Test
    fun checkmateEndsTheGameAndAFallenFlagLosesOnTime() {
        val mate = game(300)
        // Four plies reach mate: 1.f3 e5 2.g4 Qh4#.
        mate.play("f2f3", "e7e5", "g2g4", "d8h4")
        assertEquals(LocalResult.Win(Color.BLACK, WinReason.CHECKMATE), mate.uiState.value.session.result)
        assertEquals(mate.uiState.value.session.game, handoff.lastFinishedGame)

        val flag = game(1)
        // After White's move, Black's one-second clock is the one running.
        flag.play("e2e4")
        Thread.sleep(1_100) // Black's second runs out
        // The real-time sleep lets the clock expire, and idling 200 ms of looper time then runs
        // any queued clock updates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(LocalResult.Win(Color.WHITE, WinReason.TIMEOUT), flag.uiState.value.session.result)
        // Black's remaining time reads exactly zero, not a negative value.
        assertEquals(0L, flag.uiState.value.blackRemainingMs)
    }

    @Test
    fun promotionAsksForThePieceAndPlaysTheChosenOne() {
        val vm = game(300)
        // White's a-pawn takes on b5, a6 and b7, then captures the rook on a8.
        vm.play("a2a4", "b7b5", "a4b5", "a7a6", "b5a6", "c8b7", "a6b7", "b8c6", "b7a8")
        val asking = vm.uiState.value.session
        assertNotNull(asking.pendingPromotion)
        // The captured rook is still shown on a8 while the promotion choice is pending.
        assertEquals(Piece.of(Color.BLACK, PieceType.ROOK), asking.game.board[Square.fromAlgebraic("a8")])

        vm.onEvent(GameEvent.PromotionChosen(PieceType.KNIGHT))
        val after = vm.uiState.value.session
        assertNull(after.pendingPromotion)
        assertEquals(Piece.of(Color.WHITE, PieceType.KNIGHT), after.game.board[Square.fromAlgebraic("a8")])
        // Choosing the piece completes White's move, so Black is to move.
        assertEquals(Color.BLACK, after.game.sideToMove)
    }
}
