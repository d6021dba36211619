/*
 * Exercises OnlineRepository end to end against a GameServer that the companion starts once per
 * class and publishes through the garnerio.server system property. Each repo() call gets its own
 * DataStore file, so every repository acts as a separate player with its own stored session. Game
 * tests mix REST calls (create, join, info) with socket traffic. inbox() copies a socket's
 * incoming flow into a channel, and next<T>() reads that channel while discarding other message
 * types. apiError turns an expected ApiException into its code, so refusals can be compared as
 * plain strings.
 */
package app.garnerio.chess960.data.online

import android.app.Application
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.garnerio.protocol.ClientMsg
import app.garnerio.protocol.ServerMsg
import app.garnerio.stubs.gameserver.GameServer
import java.io.File
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** OnlineRepository against the game server stand-in (stubs/game-server) on a free local port.
 *  Robolectric: the Ktor client reads android.os.Build, which needs the Android sandbox. */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class OnlineRepositoryTest {
    /**
     * JUnit builds a new test instance and folder per test, so store files never carry over
     * between tests.
     */
    @get:Rule val tmp = TemporaryFolder()
    /**
     * Numbers the store files within a test, for example online0 then online1, so two repositories
     * never share a session.
     */
    private var stores = 0

    /** A repository with its own DataStore: one player. */
    private fun repo() = OnlineRepository(
        PreferenceDataStoreFactory.create(produceFile = { File(tmp.root, "online${stores++}.preferences_pb") })
    )

    /**
     * Unlimited capacity keeps the collector from ever suspending on send. Each collector is a
     * child of the receiver scope, so the test must cancel it at the end, or runBlocking would
     * wait for it.
     */
    private fun CoroutineScope.inbox(sock: OnlineRepository.GameSocket) =
        Channel<ServerMsg>(Channel.UNLIMITED).also { ch -> launch { sock.incoming.collect { ch.send(it) } } }

    /** The next message of type [T], skipping others (state snapshots, opponent status). */
    private suspend inline fun <reified T : ServerMsg> Channel<ServerMsg>.next(): T {
        // Non-matching messages are consumed and lost, so a later next of another type cannot see
        // them. Only an enclosing withTimeout stops the wait.
        while (true) { val m = receive(); if (m is T) return m }
    }

    /**
     * If block returns normally, fail throws an AssertionError, which this catch does not
     * intercept. The trailing "" only gives the try expression a String type.
     */
    private inline fun apiError(block: () -> Unit): String =
        try { block(); fail("no ApiException"); "" } catch (e: OnlineRepository.ApiException) { e.code }

    @Test
    fun guestSessionIsCreatedOnceAndReused() = runBlocking {
        val a = repo()
        val first = a.ensureSession()
        // A second ensureSession returns the stored session, equal to the first, instead of
        // creating a new one.
        assertEquals(first, a.ensureSession())
        assertEquals(first, a.sessionOrNull())
        // A repository with its own store gets a different guest user.
        assertNotEquals(first.userId, repo().ensureSession().userId)
    }

    @Test
    fun createJoinMoveAndResign() = runBlocking {
        // Bounds the whole exchange at 20 s, so a message that never arrives fails the test
        // instead of hanging in next().
        withTimeout(20_000) {
            val (a, b) = repo() to repo()
            val (sa, sb) = a.ensureSession() to b.ensureSession()
            val game = a.createGame("300+3", 518, sa, color = "white")
            val joined = b.joinGame(game.gameId, sb)
            // The joiner takes the colour the creator left and the same start position number.
            assertEquals("black" to 518, joined.yourColor to joined.spNumber)
            // A third player joining a game that already has two is refused with "full".
            assertEquals("full", apiError { repo().let { c -> c.joinGame(game.gameId, c.ensureSession()) } })

            val (wa, wb) = a.openGame(game.gameId, sa) to b.openGame(game.gameId, sb)
            val (ia, ib) = inbox(wa) to inbox(wb)
            assertEquals("white", ia.next<ServerMsg.State>().yourColor)
            ib.next<ServerMsg.State>()
            // White's first move reaches black's inbox as MoveApplied with ply 1.
            wa.send(ClientMsg.MoveMsg("e2e4"))
            assertEquals("e2e4" to 1, ib.next<ServerMsg.MoveApplied>().let { it.uci to it.ply })

            // Black resigns, so both inboxes must end with a white win by resignation.
            wb.send(ClientMsg.Resign)
            for (inbox in listOf(ia, ib)) {
                assertEquals("white" to "resign", inbox.next<ServerMsg.GameOver>().let { it.result to it.reason })
            }
            // The REST game info reports the end reason after the game ended over the socket.
            assertEquals("resign", a.gameInfo(game.gameId, sa).endReason)
            wa.close(); wb.close()
            // Stops the inbox collectors launched in this scope so withTimeout can return.
            coroutineContext.cancelChildren()
        }
    }

    @Test
    fun unauthorizedCreateRefreshesTheGuestSessionAndRetries() = runBlocking {
        val a = repo()
        val old = a.ensureSession()
        // The session passed in carries a token the server rejects. The game is still created, and
        // the stored session ends up as a new guest with a different userId.
        val game = a.createGame("600+5", null, old.copy(token = "expired"))
        val fresh = a.sessionOrNull()!!
        assertNotEquals(old.userId, fresh.userId)
        // gameInfo under the fresh token finds the game, so the retry created it under the
        // refreshed session.
        assertEquals("600+5", a.gameInfo(game.gameId, fresh).timeControl)
    }

    @Test
    fun appCodeExchange() = runBlocking {
        val (web, app) = repo() to repo()
        // An exchange before any code was issued is refused with bad_code.
        assertEquals("bad_code", apiError { app.exchangeAppCode("000000") })
        // The account side asks the server for a code (the web page does this); the app exchanges it once.
        val account = web.ensureSession()
        // A raw POST with the account's bearer token. The code is cut out of the JSON body: the
        // text after "code":" up to the next quote.
        val code = HttpClient.newHttpClient().send(
            HttpRequest.newBuilder(URI("${server.url}/api/v1/account/app-code"))
                .header("Authorization", "Bearer ${account.token}").POST(HttpRequest.BodyPublishers.noBody()).build(),
            HttpResponse.BodyHandlers.ofString(),
        ).body().substringAfter("\"code\":\"").substringBefore('"')
        // The exchange signs the app in as the account's user and stores that session.
        assertEquals(account.userId, app.exchangeAppCode(code).userId)
        assertEquals(account.userId, app.sessionOrNull()!!.userId)
        // The same code is refused the second time, so codes work only once.
        assertEquals("bad_code", apiError { app.exchangeAppCode(code) })
    }

    /**
     * Not private, because AppAuthViewModelTest reads server.url. Reading it before startServer
     * throws, since it is lateinit.
     */
    companion object {
        lateinit var server: GameServer

        @BeforeClass @JvmStatic
        fun startServer() {
            server = GameServer().start()
            System.setProperty("garnerio.server", server.url)
        }

        @AfterClass @JvmStatic
        fun stopServer() {
            server.stop()
            // Cleared so later test classes in the same JVM do not pick up a stopped server's URL.
            System.clearProperty("garnerio.server")
        }
    }
}
