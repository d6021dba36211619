/*
 * Starts an engine game from a position handed over as if resumed from analysis. It plays the
 * first legal move for the human and polls until the engine has replied. It then checks that the
 * history holds two plies with the human's move before the last, that white is to move again, and
 * that the view model shows the human's turn with the engine idle.
 */
package app.garnerio.chess960.ui.screens.enginegame

import android.app.Application
import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.garnerio.chess960.TestGraph
import app.garnerio.chess960.core.GameHandoff
import app.garnerio.chess960.core.SoundPlayer
import app.garnerio.chess960.engine.EngineService
import app.garnerio.rules.Color
import app.garnerio.rules.GameState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A game against the full-strength engine (engine.path) through EngineGameViewModel. */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class EngineGameViewModelTest : TestGraph("engine-game") {
    @Test
    fun theEngineAnswersTheHumanMove() {
        // Resumed from analysis: the human takes the side to move there.
        val handoff = GameHandoff().apply { resumePosition = GameState.initial(12) }
        val vm = EngineGameViewModel(
            EngineService(app),
            handoff,
            settings,
            SoundPlayer(app, settings),
            tracker,
        )
        // Any legal move serves; the first in the list is taken.
        val human = vm.uiState.value.live.game.legalMoves.first()
        vm.host.onDrop(human.from, human.to)
        // The engine's reply comes off the main thread, so the loop idles the looper and sleeps
        // until a second ply appears or 30 seconds pass.
        val deadline = System.currentTimeMillis() + 30_000
        while (vm.uiState.value.live.game.history.size < 2 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val live = vm.uiState.value.live
        assertEquals(2, live.game.history.size)
        // previous is the state before the engine's reply, so its lastMove is the human's move.
        assertEquals(human, live.game.previous!!.lastMove)
        // White is to move after two plies, so the human played white.
        assertEquals(Color.WHITE, live.game.sideToMove)
        assertFalse(live.engineThinking)
        assertTrue(live.isHumanTurn)
    }
}
