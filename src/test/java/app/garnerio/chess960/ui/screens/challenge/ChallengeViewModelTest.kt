/*
 * Covers the challenge handshake between two OnlineKit players. In the first test, a creates a
 * challenge through ChallengeViewModel while reporting itself as foreground and waits in the
 * Waiting state. Then b opens JoinChallengeViewModel on that game id and is sent to play it, and
 * once b's game screen connects, a's matched flow yields the same id. The second test checks that
 * a join target produced before anyone collects is still delivered.
 */
package app.garnerio.chess960.ui.screens.challenge

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.garnerio.chess960.core.AppVisibility
import app.garnerio.chess960.push.CallPushRepository
import app.garnerio.chess960.ui.screens.online.OnlineKit
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filterIsInstance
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
class ChallengeViewModelTest {
    @get:Rule val kit = OnlineKit()

    @Test
    fun aChallengeCreatedByOneIsJoinedByTheOther() = runBlocking {
        withTimeout(40_000) {
            val (a, b) = kit.Player() to kit.Player()
            // AppVisibility is overridden so the app always reports itself in the foreground.
            val foreground = object : AppVisibility() { override fun isForeground() = true }
            val challenge = kit.keep(ChallengeViewModel(a.online, CallPushRepository(a.settings, a.online), foreground))
            // UNDISPATCHED starts the collector at once, before create is called, so a matched
            // event cannot be emitted before something listens.
            val matched = async(start = CoroutineStart.UNDISPATCHED) { challenge.matched.first() }
            challenge.create(300, 3, 518)
            // filterIsInstance skips any earlier state until the Waiting one, which carries the
            // created game id.
            val waiting = challenge.uiState.filterIsInstance<ChallengeUiState.Waiting>().first()

            val join = kit.keep(JoinChallengeViewModel(SavedStateHandle(mapOf("gameId" to waiting.gameId)), b.online))
            assertEquals(JoinTarget.Play(waiting.gameId), join.target.first())
            // The joiner's game screen connects; the creator is handed the same game.
            b.game(waiting.gameId)
            assertEquals(waiting.gameId, matched.await())
        }
    }

    @Test
    fun aJoinAnsweredWhileNothingCollectsStillOpensTheGame() = runBlocking {
        withTimeout(40_000) {
            val (a, b) = kit.Player() to kit.Player()
            // The game is created straight through the online repository, with no challenge view
            // model on a's side.
            val game = a.online.createGame("300+3", 518, a.online.ensureSession())
            val join = kit.keep(JoinChallengeViewModel(SavedStateHandle(mapOf("gameId" to game.gameId)), b.online))
            // The answer lands before the screen collects, as while it is being recreated.
            delay(3_000)
            // The inner five-second timeout makes a lost target fail quickly instead of waiting
            // out the outer 40 seconds.
            assertEquals(JoinTarget.Play(game.gameId), withTimeout(5_000) { join.target.first() })
        }
    }
}
