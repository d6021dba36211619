/*
 * Drives two players' game view models against the test server, first through a resignation and
 * then through an agreed draw, and checks that both sides report the same final result. Each case
 * builds its own new game, so the draw is not played in a game that has already ended.
 */
package app.garnerio.chess960.ui.screens.online

import android.app.Application
import androidx.test.ext.junit.runners.AndroidJUnit4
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
class OnlineGameViewModelTest {
    @get:Rule val kit = OnlineKit()

    @Test
    fun resignAndDrawAgreementEndTheGameWithTheResult() = runBlocking {
        // The 40-second cap makes a server message that never arrives fail the test instead of
        // leaving a first() wait hanging.
        withTimeout(40_000) {
            val (a, b) = kit.Player() to kit.Player()
            // Player a creates the game as white and b joins it. The function waits until both
            // view models have a game loaded, so that later events go to a game that is running.
            suspend fun newGame(): Pair<OnlineGameViewModel, OnlineGameViewModel> {
                val id = a.online.createGame("300+3", 518, a.online.ensureSession(), color = "white").gameId
                b.online.joinGame(id, b.online.ensureSession())
                return (a.game(id) to b.game(id)).also { (w, bl) ->
                    w.uiState.first { it.game != null }; bl.uiState.first { it.game != null }
                }
            }
            val (w1, b1) = newGame()
            b1.onEvent(OnlineGameEvent.ResignConfirmed)
            // Black resigns, so white wins with the reason resign, and both sides must report
            // that.
            assertEquals("white" to "resign", w1.uiState.first { it.over != null }.over!!.let { it.result to it.reason })
            assertEquals("white", b1.uiState.first { it.over != null }.over!!.result)

            val (w2, b2) = newGame()
            w2.onEvent(OnlineGameEvent.DrawOffered)
            // Black can accept only after the offer has reached its view model.
            b2.uiState.first { it.drawOffered }
            b2.onEvent(OnlineGameEvent.DrawAccepted)
            assertEquals("draw", w2.uiState.first { it.over != null }.over!!.result)
            assertEquals("draw", b2.uiState.first { it.over != null }.over!!.result)
        }
    }
}
