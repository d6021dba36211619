/*
 * Passes a friend request between two guest players. A sends it to B's nick and sees it pending; B
 * finds A in its list and accepts; A refreshes and sees it accepted. Each step waits on uiState,
 * so the server round trip finishes before the next action.
 */
package app.garnerio.chess960.ui.screens.profile

import android.app.Application
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.garnerio.chess960.ui.screens.online.OnlineKit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class FriendsViewModelTest {
    @get:Rule val kit = OnlineKit()

    @Test
    fun aFriendRequestIsSentAndAccepted() = runBlocking<Unit> {
        withTimeout(20_000) {
            val (a, b) = kit.Player() to kit.Player()
            val (nickA, nickB) = a.online.ensureSession().nick to b.online.ensureSession().nick
            val mine = kit.keep(FriendsViewModel(a.online))
            // Waits until the first load has finished before the nick is edited.
            mine.uiState.first { !it.loading }
            mine.onNickChange(nickB)
            mine.sendRequest()
            mine.uiState.first { s -> s.requestSent && s.friends.any { it.nick == nickB && it.status == "pending_outgoing" } }

            val theirs = kit.keep(FriendsViewModel(b.online))
            // single() also asserts that B has exactly one entry, the incoming request.
            val request = theirs.uiState.first { s -> s.friends.any { it.nick == nickA } }.friends.single()
            theirs.accept(request.requestId!!)
            theirs.uiState.first { s -> s.friends.single().status == "accepted" }
            // refresh() reloads A's list from the server before the final wait.
            mine.refresh()
            mine.uiState.first { s -> s.friends.single().let { it.nick == nickB && it.status == "accepted" } }
        }
    }
}
