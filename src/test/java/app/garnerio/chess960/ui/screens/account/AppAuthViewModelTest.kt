/*
 * Signs a second player in through AppAuthViewModel, using a one-time code that the first player's
 * session requests from the server over plain HTTP. OnlineKit supplies both players and keeps the
 * view model for the test. The view model reads the code from its SavedStateHandle under ARG_CODE.
 * It is expected to settle on Done carrying the account's nick and to leave the app player's
 * repository with a session for the same user.
 */
package app.garnerio.chess960.ui.screens.account

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.garnerio.chess960.data.online.OnlineRepositoryTest
import app.garnerio.chess960.ui.screens.online.OnlineKit
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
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
class AppAuthViewModelTest {
    @get:Rule val kit = OnlineKit()

    @Test
    fun theAppCodeFromTheDeepLinkSignsIn() = runBlocking {
        withTimeout(20_000) {
            val (web, app) = kit.Player() to kit.Player()
            // The account page asks the server for a one-time code for the signed-in player.
            val account = web.online.ensureSession()
            // The code is cut out of the JSON body as the text after "code":" up to the next
            // quote.
            val code = HttpClient.newHttpClient().send(
                HttpRequest.newBuilder(URI("${OnlineRepositoryTest.server.url}/api/v1/account/app-code"))
                    .header("Authorization", "Bearer ${account.token}").POST(HttpRequest.BodyPublishers.noBody()).build(),
                HttpResponse.BodyHandlers.ofString(),
            ).body().substringAfter("\"code\":\"").substringBefore('"')

            val vm = kit.keep(AppAuthViewModel(app.online, SavedStateHandle(mapOf(AppAuthViewModel.ARG_CODE to code))))
            // first waits past Working to the settled state; withTimeout bounds that wait.
            assertEquals(AppAuthUiState.Done(account.nick), vm.uiState.first { it != AppAuthUiState.Working })
            assertEquals(account.userId, app.online.sessionOrNull()!!.userId)
        }
    }
}
