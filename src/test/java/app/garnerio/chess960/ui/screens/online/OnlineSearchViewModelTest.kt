/*
 * Checks matchmaking end to end. Two search view models search at once, and both must report the
 * same game id. Then each player's game view model plays one move, and the opponent must see it.
 * Colours are read from the game state because the test does not choose who plays white.
 */
package app.garnerio.chess960.ui.screens.online

import android.app.Application
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.garnerio.rules.Color
import app.garnerio.rules.Move
import app.garnerio.rules.Square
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
class OnlineSearchViewModelTest {
    @get:Rule val kit = OnlineKit()

    @Test
    fun twoSearchesAreMatchedAndEachSidePlaysAMove() = runBlocking {
        withTimeout(40_000) {
            val players = listOf(kit.Player(), kit.Player())
            // Rated play unlocks with the learn lessons done.
            players.first().learn.let { l -> l.chapters.flatMap { it.lessons }.forEach { l.markCompleted(it.id) } }
            val searches = players.map { kit.keep(OnlineSearchViewModel(it.online, it.learn)) }
            val ids = searches.map { vm ->
                vm.uiState.first { it.ratingUnlocked }
                // UNDISPATCHED starts collecting connected before search() is called, so an
                // emission that comes right away is not missed.
                async(start = CoroutineStart.UNDISPATCHED) { vm.connected.first() }
            }
            searches.forEach { it.search() }
            val gameId = ids[0].await()
            assertEquals(gameId, ids[1].await())

            val games = players.map { it.game(gameId) }
            val colors = games.map { vm -> vm.uiState.first { it.game != null }.myColor }
            // indexOf finds which view model got each colour. If both reported the same colour,
            // one index would be -1 and the lookup would throw.
            val white = games[colors.indexOf(Color.WHITE)]
            val black = games[colors.indexOf(Color.BLACK)]
            // A move takes two taps: the origin square, then the target square.
            fun tap(vm: OnlineGameViewModel, sq: String) = vm.onEvent(OnlineGameEvent.SquareTapped(Square.fromAlgebraic(sq)))
            tap(white, "e2"); tap(white, "e4")
            // plies == 1 means white's move has reached black's view.
            assertEquals(Move.fromUci("e2e4"), black.uiState.first { it.plies == 1 }.lastMove)
            tap(black, "e7"); tap(black, "e5")
            assertEquals(Move.fromUci("e7e5"), white.uiState.first { it.plies == 2 }.lastMove)
        }
    }
}
