/*
 * Plays a short game through two real sockets. It then opens a replay view model at ply 2 and
 * checks the rebuilt position against one computed locally, and checks the exported PGN. The
 * companion object starts the server once for the whole class. UnconfinedTestDispatcher as Main
 * runs the replay view model's coroutines right away on the calling thread.
 */
package app.garnerio.chess960.ui.screens.profile

import android.app.Application
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.garnerio.chess960.core.GameHandoff
import app.garnerio.chess960.core.SoundPlayer
import app.garnerio.chess960.data.SettingsRepository
import app.garnerio.chess960.data.online.OnlineRepository
import app.garnerio.chess960.data.online.OnlineRepositoryTest
import app.garnerio.protocol.ClientMsg
import app.garnerio.protocol.ServerMsg
import app.garnerio.rules.Chess960
import app.garnerio.rules.Move
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withTimeout
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Replay of a game played on the server stand-in. */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class ReplayViewModelTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Counter for unique preference file names. Each repository gets its own file, so the two
     * players get separate sessions.
     */
    private var stores = 0
    private fun store() = PreferenceDataStoreFactory.create { File(app.filesDir, "replay${stores++}.preferences_pb") }

    @Test
    fun rebuildsThePositionAtAPlyAndExportsPgn() {
        Dispatchers.setMain(UnconfinedTestDispatcher())
        // f3 e5 g4 Qh4 ends in checkmate, which the PGN check below expects as Qh4#.
        val moves = listOf("f2f3", "e7e5", "g2g4", "d8h4")
        val gameId = runBlocking {
            withTimeout(20_000) {
                val (a, b) = OnlineRepository(store()) to OnlineRepository(store())
                val (sa, sb) = a.ensureSession() to b.ensureSession()
                val game = a.createGame("300+3", 518, sa, color = "white")
                b.joinGame(game.gameId, sb)
                val socks = listOf(a.openGame(game.gameId, sa), b.openGame(game.gameId, sb))
                // A child coroutine copies each socket's messages into an unlimited channel, so
                // the move loop can read them in order without losing any.
                val inboxes = socks.map { s -> Channel<ServerMsg>(Channel.UNLIMITED).also { ch -> launch { s.incoming.collect { ch.send(it) } } } }
                // Index i decides who moves: even i is a (white) and odd i is b. The wait reads
                // the other socket's inbox until MoveApplied reports ply i + 1; for example, move
                // 0 waits for ply 1.
                moves.forEachIndexed { i, uci ->
                    socks[i % 2].send(ClientMsg.MoveMsg(uci))
                    // Every move is echoed to both sockets, so wait for this move's own ply.
                    while ((inboxes[1 - i % 2].receive() as? ServerMsg.MoveApplied)?.ply != i + 1) Unit
                }
                socks.forEach { it.close() }
                // Stops the copying coroutines, which would otherwise keep runBlocking from
                // returning.
                coroutineContext.cancelChildren()
                game.gameId
            }
        }

        // ply 2 asks the replay to open at the position after the second move.
        val vm = ReplayViewModel(
            SavedStateHandle(mapOf("gameId" to gameId, "ply" to 2)),
            OnlineRepository(store()), SoundPlayer(app, SettingsRepository(store())), GameHandoff(),
        )
        val s = runBlocking { withTimeout(20_000) { vm.uiState.first { !it.loading } } }
        assertFalse(s.error)
        // The expected position is the first two moves played from start position 518, the one
        // used to create the game.
        val expected = moves.take(2).fold(Chess960.startPosition(518, null)) { g, m -> g.play(Move.fromUci(m)) }
        assertEquals(2, s.ply)
        assertEquals(expected.toFen(), s.states[s.ply].toFen())
        // The PGN must contain the moves in SAN and a FEN tag that equals the replay's first
        // state. Passing s.pgn as the message prints it if the check fails.
        assertTrue(s.pgn, "1. f3 e5 2. g4 Qh4#" in s.pgn && "[FEN \"${s.states[0].toFen()}\"]" in s.pgn)
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() = OnlineRepositoryTest.startServer()

        @AfterClass @JvmStatic fun stopServer() = OnlineRepositoryTest.stopServer()
    }
}
