/*
 * Drives the arena lobby end to end with three players from the OnlineKit rule. The first player's
 * arena list yields an arena id, each player opens a lobby on it, and the first two join. The test
 * checks four things: the standings list exactly those two nicks, the pairing both lobbies report
 * matches the single live game, the live entry names white then black, and a third player who
 * joins and spectates that game sees a move white plays.
 */
package app.garnerio.chess960.ui.screens.arena

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.garnerio.chess960.ui.screens.online.OnlineGameEvent
import app.garnerio.chess960.ui.screens.online.OnlineKit
import app.garnerio.rules.Color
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
    fun theLobbyListsItsPlayersOpensAPairedGameAndWatchesALiveOne() = runBlocking {
        // Every wait below suspends on a flow's first, so this timeout turns a hang into a failure
        // after 30 seconds.
        withTimeout(30_000) {
            val players = listOf(kit.Player(), kit.Player(), kit.Player())
            // ensureSession runs for every player up front, so each nick is known before the
            // standings are compared.
            val nicks = players.map { it.online.ensureSession().nick }
            // first { !it.loading } waits for the list to load; first() on arenas throws if the
            // server offers none.
            val arenaId = kit.keep(ArenaListViewModel(players[0].online)).uiState.first { !it.loading }.arenas.first().id
            val lobbies = players.map { kit.keep(ArenaLobbyViewModel(SavedStateHandle(mapOf("arenaId" to arenaId)), it.online)) }
            lobbies.take(2).forEach { it.join() }
            // Only players 0 and 1 have joined, so the wait is for exactly two standings entries,
            // whose first elements are the nicks.
            val listed = lobbies[0].uiState.first { it.standings.size == 2 }.standings.map { it.first }
            assertEquals(nicks.take(2).toSet(), listed.toSet())

            // The pairing came before anything collected it (as it does while the players are on the game screen).
            val live = lobbies[0].uiState.first { it.games.isNotEmpty() }.games
            // paired is read only after the games map is already non-empty, so a late collector
            // must still receive the pairing.
            val gameId = lobbies[0].paired.first()
            assertEquals(setOf(gameId), live.keys)
            assertEquals(gameId, lobbies[1].paired.first())
            val games = players.take(2).map { it.game(gameId) }
            // Each game view model is awaited until it holds a game, and the one whose myColor is
            // white is kept to make the move.
            val white = games.first { it.uiState.first { s -> s.game != null }.myColor == Color.WHITE }
            // A live game's entry is the list of its white nick followed by its black nick.
            assertEquals(live.getValue(gameId), listOf(white.uiState.value.whiteNick, white.uiState.value.blackNick))

            // The third player watches the game from the lobby's live games.
            lobbies[2].join()
            // single also checks that the paired game is the only live one the third lobby sees.
            val watched = lobbies[2].uiState.first { it.games.isNotEmpty() }.games.keys.single()
            val watcher = kit.keep(SpectateViewModel(SavedStateHandle(mapOf("gameId" to watched)), players[2].online, players[2].sound))
            watcher.uiState.first { it.game != null }
            // Any legal move serves; the spectator's lastMove must equal it.
            val move = white.uiState.value.game!!.legalMoves.first()
            white.onEvent(OnlineGameEvent.Dropped(move.from, move.to))
            assertEquals(move, watcher.uiState.first { it.lastMove != null }.lastMove)
        }
    }
}
