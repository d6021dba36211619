/*
 * Plays a short game to mate from start position 518, publishes it as finished through a
 * GameHandoff, and builds an AnalysisViewModel over an analyzer backed by a real EngineService.
 * The test polls until the ui state stops loading. It then checks three things: the move Nf6 is
 * classed as a blunder and preselected, eight board states are built, and prepareResume puts the
 * position for the blunder's ply into the handoff.
 */
package app.garnerio.chess960.ui.screens.analysis

import android.app.Application
import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.garnerio.chess960.TestGraph
import app.garnerio.chess960.core.GameHandoff
import app.garnerio.chess960.core.SoundPlayer
import app.garnerio.chess960.data.analysis.AnalysisRepository
import app.garnerio.chess960.engine.EngineService
import app.garnerio.chess960.engine.analysis.GameAnalyzer
import app.garnerio.rules.GameState
import app.garnerio.rules.playAll
import app.garnerio.rules.review.MoveClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The review of the last finished game, through AnalysisViewModel with the engine (engine.path). */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class AnalysisViewModelTest : TestGraph("analysis") {
    @Test
    fun reviewOfAShortGameMarksTheBlunderAsKeyMoment() {
        // 1.e4 e5 2.Qh5 Nc6 3.Bc4 Nf6?? 4.Qxf7#
        val handoff = GameHandoff().apply {
            publishFinished(GameState.initial(518).playAll("e2e4", "e7e5", "d1h5", "b8c6", "f1c4", "g8f6", "h5f7"), 518)
        }
        val vm = AnalysisViewModel(
            AnalysisRepository(app, GameAnalyzer(EngineService(app))),
            handoff,
            tracker,
            SoundPlayer(app, settings),
        )
        // The engine works off the main thread, so the loop idles the Robolectric main looper and
        // sleeps in turn. After 60 seconds it stops waiting, and the assertions below report
        // whatever state is left.
        val deadline = System.currentTimeMillis() + 60_000
        while (vm.uiState.value.loading && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val ui = vm.uiState.value
        // single both finds the move and fails if Nf6 appears more than once or not at all.
        val blunder = ui.analysis!!.moves.single { it.san == "Nf6" }
        assertEquals(MoveClass.BLUNDER, blunder.classification)
        assertEquals(blunder.ply, ui.selectedPly)
        // Seven plies are played, so there are eight states: the initial one plus one after each
        // ply.
        assertEquals(8, ui.states.size)
        assertTrue(vm.prepareResume())
        // The resume position must be the state stored at the blunder's ply index.
        assertEquals(ui.states[blunder.ply], handoff.resumePosition)
    }
}
