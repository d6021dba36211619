package app.garnerio.chess960.ui.screens.arena

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.garnerio.chess960.ui.screens.online.OnlineKit
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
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
class ArenaLobbyViewModelTest {
    @get:Rule val kit = OnlineKit()

    @Test
    fun theLobbyListsItsPlayersAndOpensAPairedGame() = runBlocking {
        withTimeout(30_000) {
            val players = listOf(kit.Player(), kit.Player())
            val nicks = players.map { it.online.ensureSession().nick }
            val arenaId = kit.keep(ArenaListViewModel(players[0].online)).uiState.first { !it.loading }.arenas.first().id
            val lobbies = players.map { kit.keep(ArenaLobbyViewModel(SavedStateHandle(mapOf("arenaId" to arenaId)), it.online)) }
            val paired = lobbies.map { vm ->
                vm.uiState.first { it.arena != null }
                async(start = CoroutineStart.UNDISPATCHED) { vm.paired.first() }
            }
            lobbies.forEach { it.join() }
            val listed = lobbies[0].uiState.first { it.standings.size == 2 }.standings.map { it.first }
            assertEquals(nicks.toSet(), listed.toSet())

            val gameId = paired[0].await()
            assertEquals(gameId, paired[1].await())
            val game = players[0].game(gameId).uiState.first { it.game != null }
            assertEquals(nicks.toSet(), setOf(game.whiteNick, game.blackNick))
        }
    }
}
