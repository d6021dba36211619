/*
 * Plays a whole game against the beginner mentor on the main looper. It makes one human move and
 * waits for the engine's reply, undoes, and asks for a novice hint. Then a second engine process
 * picks white's moves until the game ends. It checks the game row stored in Room with its hint and
 * undo counts, and checks that sharing returns a URL and puts the server id on the row. The
 * companion object starts the server once for the class.
 */
package app.garnerio.chess960.ui.screens.training

import android.app.Application
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.garnerio.chess960.TestGraph
import app.garnerio.chess960.core.GameHandoff
import app.garnerio.chess960.core.SoundPlayer
import app.garnerio.chess960.data.CharacterLinesRepository
import app.garnerio.chess960.data.CharacterRepository
import app.garnerio.chess960.data.online.OnlineRepository
import app.garnerio.chess960.data.online.OnlineRepositoryTest
import app.garnerio.chess960.engine.CharacterEngine
import app.garnerio.chess960.engine.EngineService
import app.garnerio.rules.Color
import app.garnerio.rules.Move
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Sparring against the level-1 mentor with Debian's stockfish (engine.path), Room in memory and the server stand-in. */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class SparringViewModelTest : TestGraph("sparring") {
    /** Runs the main looper (the view model's scope) until [done]. */
    private fun idleUntil(what: String, done: () -> Boolean) {
        // Each wait fails with the named step after 60 seconds. Between checks the looper is
        // drained and the thread sleeps 5 ms, so engine work on other threads can move forward.
        val end = System.currentTimeMillis() + 60_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun botRepliesFromTheEngineAndTheFinishedGameIsStoredWithHintsAndUndos() {
        // Move quality and post-move hints are turned off. Auto-queen is on, so a promotion can be
        // played through onDrop, which takes only the from and to squares.
        runBlocking { settings.setMoveQuality(false); settings.setMentorPostHints(false); settings.setAutoQueen(true) }
        val engine = EngineService(app)
        val vm = SparringViewModel(
            SavedStateHandle(mapOf(SparringViewModel.ARG_CHARACTER to "beginner", SparringViewModel.ARG_SP to 518)),
            CharacterRepository(app), CharacterLinesRepository(app), CharacterEngine(engine), engine, settings,
            SoundPlayer(app, settings), GameHandoff(),
            tracker,
            db.mentorGameDao(), OnlineRepository(store),
        )
        val live = { vm.uiState.value.live }
        // When moveQuality reads false, the settings above have reached the view model.
        idleUntil("settings") { !live().settings.moveQuality }

        vm.host.onDrop(Move.fromUci("e2e4").from, Move.fromUci("e2e4").to)
        // A history size of 2 is the human move plus the bot's reply, with the turn back to the
        // human.
        idleUntil("the bot's reply") { live().game.history.size == 2 && live().isHumanTurn }
        vm.onUndo()
        // One undo takes back both plies, so the history is 0 and the undo count is 1.
        assertEquals(0 to 1, live().game.history.size to vm.uiState.value.undos)
        vm.onHint(HintTier.NOVICE)
        idleUntil("the hint") { vm.uiState.value.activeHint != null }
        // The novice hint counts into hintsNovice, which is later checked on the stored row.
        assertEquals(1, vm.uiState.value.hintsNovice)

        // White plays the engine's own moves (a second engine process) until the game ends.
        val player = EngineService(app)
        // g is taken at the start of each turn. The wait below needs a new game object (checked by
        // identity, !==) back on the human turn, or a finished game.
        while (!live().game.status.isOver) {
            val g = live().game
            // Each search has 30 ms, which keeps the game short. The !! on the next line needs the
            // engine to return a move while the game is not over.
            val uci = runBlocking { player.bestMove(g.toFen(), movetimeMs = 30).bestMoveUci }
            val move = Move.fromUci(uci!!)
            vm.host.onDrop(move.from, move.to)
            idleUntil("the next turn") { live().game.status.isOver || (live().game !== g && live().isHumanTurn) }
        }
        // Polls the DAO until the finished game's row appears.
        idleUntil("the stored game") { runBlocking { db.mentorGameDao().recent(1) }.isNotEmpty() }
        val stored = runBlocking { db.mentorGameDao().recent(1) }.single()
        assertEquals("beginner" to "white", stored.characterId to stored.playerColor)
        // Expected: one novice hint, no pro hints and one undo, from the steps above.
        assertEquals(Triple(1, 0, 1), Triple(stored.hintsNovice, stored.hintsPro, stored.undos))
        // movesUci is separated by spaces, with one entry per ply.
        assertEquals(live().game.history.size, stored.movesUci.split(" ").size)
        assertEquals(Color.WHITE, live().humanSide)

        // Sharing uploads the game to the server and links the stored row to it.
        assertNotNull(runBlocking { vm.shareGameUrl() })
        idleUntil("the server id on the row") { runBlocking { db.mentorGameDao().recent(1) }.single().serverGameId != null }
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() = OnlineRepositoryTest.startServer()

        @AfterClass @JvmStatic fun stopServer() = OnlineRepositoryTest.stopServer()
    }
}
