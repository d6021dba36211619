/*
 * Checks that a SpectateViewModel follows an online game between two other players. Player a
 * creates a 300+3 game as white from position 518, b joins it, and c watches by game id. White's
 * drop e2-e4 must appear as the watcher's lastMove, and after black answers e7-e5 the watcher's
 * history must reach two plies.
 */
package app.garnerio.chess960.ui.screens.arena

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.garnerio.chess960.ui.screens.online.OnlineGameEvent
import app.garnerio.chess960.ui.screens.online.OnlineKit
import app.garnerio.rules.Move
import app.garnerio.rules.Square
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class SpectateViewModelTest {
    @get:Rule val kit = OnlineKit()

    @Test
    fun aSpectatorSeesTheMoves() = runBlocking {
        withTimeout(30_000) {
            val (a, b, c) = listOf(kit.Player(), kit.Player(), kit.Player())
            val id = a.online.createGame("300+3", 518, a.online.ensureSession(), color = "white").gameId
            b.online.joinGame(id, b.online.ensureSession())
            val (white, black) = a.game(id) to b.game(id)
            // White's screen must hold the game before its drop below can act on a loaded
            // position.
            white.uiState.first { it.game != null }
            val watcher = kit.keep(SpectateViewModel(SavedStateHandle(mapOf("gameId" to id)), c.online, c.sound))
            watcher.uiState.first { it.game != null }

            white.onEvent(OnlineGameEvent.Dropped(Square.fromAlgebraic("e2"), Square.fromAlgebraic("e4")))
            assertEquals(Move.fromUci("e2e4"), watcher.uiState.first { it.lastMove != null }.lastMove)
            // Black waits until it has seen white's ply, so its reply is made after e2-e4 and not
            // on the initial position.
            black.uiState.first { it.plies == 1 }
            black.onEvent(OnlineGameEvent.Dropped(Square.fromAlgebraic("e7"), Square.fromAlgebraic("e5")))
            // History size is awaited here rather than lastMove, because lastMove is already
            // non-null from the first ply.
            assertEquals(2, watcher.uiState.first { it.game?.history?.size == 2 }.game!!.history.size)
        }
    }
}
