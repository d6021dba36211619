/*
 * Reviews two games from start position 518 with GameAnalyzer backed by a real EngineService. Each
 * test checks that the engine-based classification marks the known losing move as BLUNDER. The
 * first test also records the progress callback.
 */
package app.garnerio.chess960.engine.analysis

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.garnerio.chess960.engine.EngineService
import app.garnerio.rules.GameState
import app.garnerio.rules.playAll
import app.garnerio.rules.review.MoveClass
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class GameAnalyzerTest {

    @Test
    fun reviewsAShortGameAndFindsTheBlunder() = runBlocking {
        // 1.e4 e5 2.Qh5 Nc6 3.Bc4 Nf6?? 4.Qxf7#
        val game = GameState.initial(518).playAll("e2e4", "e7e5", "d1h5", "b8c6", "f1c4", "g8f6", "h5f7")
        // Collects every progress value the analyzer reports; the last one must be 1f.
        val progress = mutableListOf<Float>()
        val analysis = GameAnalyzer(EngineService(ApplicationProvider.getApplicationContext()))
            .analyze(game, sp = 518) { progress += it }
        // One analysed entry per ply, seven for this game.
        assertEquals(7, analysis.moves.size)
        assertEquals(1f, progress.last())
        // single throws unless exactly one move has this SAN, so the SAN must be unique in the
        // game.
        assertEquals(MoveClass.BLUNDER, analysis.moves.single { it.san == "Nf6" }.classification)
        assertEquals(518, analysis.sp)
    }

    @Test
    fun aQueenTakenIntoAMateInTwoIsABlunder() = runBlocking {
        // 1.e4 e5 2.Nf3 d6 3.Bc4 Bg4 4.Nc3 g6 5.Nxe5 Bxd1?? 6.Bxf7+ Ke7 7.Nd5#
        val game = GameState.initial(518).playAll(
            "e2e4", "e7e5", "g1f3", "d7d6", "f1c4", "c8g4", "b1c3", "g7g6", "f3e5", "g4d1", "c4f7", "e8e7", "c3d5",
        )
        val analysis = GameAnalyzer(EngineService(ApplicationProvider.getApplicationContext())).analyze(game, sp = 518)
        // Taking the queen still counts as a blunder, because the reply line mates.
        assertEquals(MoveClass.BLUNDER, analysis.moves.single { it.san == "Bxd1" }.classification)
    }
}
