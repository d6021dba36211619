/*
 * Drives FlowViewModel over a FlowRepository that stores its rating in the test database. Each
 * test first marks onboarding done and turns the timer off, then waits for the first puzzle. One
 * test solves it and misses the next, checking that the stored rating moves by the FAST delta and
 * then by the FAIL delta, with trend, phase and streak following. The other calls next twice and
 * checks that only one SKIP delta is stored.
 */
package app.garnerio.chess960.ui.screens.flow

import android.app.Application
import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.garnerio.chess960.TestGraph
import app.garnerio.chess960.core.SoundPlayer
import app.garnerio.chess960.data.CourseRepository
import app.garnerio.chess960.data.PackStore
import app.garnerio.chess960.data.PuzzleRepository
import app.garnerio.chess960.data.StreakRepository
import app.garnerio.chess960.data.online.OnlineRepository
import app.garnerio.chess960.engine.EngineService
import app.garnerio.chess960.flow.FlowRepository
import app.garnerio.rules.Move
import app.garnerio.rules.flow.FlowEngine
import app.garnerio.rules.flow.FlowOutcome
import app.garnerio.rules.flow.FlowTuning
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class FlowViewModelTest : TestGraph("flow") {
    private val packs = PackStore(app)
    private val course = CourseRepository(app, db.courseDao(), packs, OnlineRepository(store), tracker)
    /**
     * The flow repository is built over the course and puzzle repositories, which share one
     * PackStore.
     */
    private val flow = FlowRepository(db.flowDao(), packs, PuzzleRepository(app, db.puzzleDao(), StreakRepository(store), packs), course)

    /** Runs the main looper (clock included, for the reply and advance delays) until [done]. */
    private fun idleUntil(done: () -> Boolean) {
        repeat(300) {
            // idleFor advances the looper clock by 100 ms each round, up to 30 seconds in all, so
            // delayed messages get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(10)
        }
    }

    /** A flow session past onboarding, untimed, showing its first puzzle. */
    private fun solving(): FlowViewModel {
        // Settings are written before the view model is built, so its first read finds onboarding
        // done and the timer off.
        runBlocking {
            settings.setFlowOnboardingDone()
            settings.setFlowTimer(false)
        }
        val vm = FlowViewModel(flow, SoundPlayer(app, settings), settings, tracker, EngineService(app))
        idleUntil { vm.uiState.value.phase == FlowPhase.SOLVING }
        return vm
    }

    @Test
    fun theLevelRisesAfterASolveAndDropsAfterAMiss() {
        val vm = solving()

        val first = vm.uiState.value.puzzle!!
        // Even indexes are the player's moves. Before each drop the loop waits until the side to
        // move matches the orientation, which means any reply has been played.
        for (uci in first.solution.filterIndexed { i, _ -> i % 2 == 0 }) {
            val move = Move.fromUci(uci)
            idleUntil { vm.uiState.value.board?.sideToMove == vm.uiState.value.orientation }
            vm.onDrop(move.from, move.to)
        }
        idleUntil { vm.uiState.value.sessionSolved == 1 }
        // The solve is expected to score as FAST, starting from START_RATING.
        val afterSolve = FlowTuning.START_RATING + FlowEngine.deltaFor(FlowOutcome.FAST)
        assertEquals(FlowTrend.UP, vm.uiState.value.trend)
        // The rating is written asynchronously, so it is polled before it is asserted.
        idleUntil { runBlocking { flow.state() }.rating == afterSolve }
        assertEquals(afterSolve, runBlocking { flow.state() }.rating)

        // The next puzzle comes by itself; a legal move off the solution misses it.
        idleUntil { vm.uiState.value.phase == FlowPhase.SOLVING && vm.uiState.value.puzzle?.id != first.id }
        val ui = vm.uiState.value
        val board = ui.board!!
        // Any legal move other than the first solution move is taken, leaving out castling moves.
        val wrong = board.legalMoves.first { it.toUci() != ui.puzzle!!.solution.first() && !board.isCastlingMove(it) }
        vm.onDrop(wrong.from, wrong.to)
        idleUntil { vm.uiState.value.trend == FlowTrend.DOWN }
        assertEquals(FlowPhase.FAILED, vm.uiState.value.phase)
        assertEquals(0, vm.uiState.value.streak)
        // The miss is applied on top of the rating reached after the solve.
        idleUntil { runBlocking { flow.state() }.rating == afterSolve + FlowEngine.deltaFor(FlowOutcome.FAIL) }
        assertEquals(afterSolve + FlowEngine.deltaFor(FlowOutcome.FAIL), runBlocking { flow.state() }.rating)
    }

    @Test
    fun aDoubleTapOnNextSkipsThePuzzleOnce() {
        val vm = solving()

        // Two next calls in a row must produce a single skip.
        vm.next()
        vm.next()
        val skipped = FlowTuning.START_RATING + FlowEngine.deltaFor(FlowOutcome.SKIP)
        idleUntil { runBlocking { flow.state() }.rating == skipped }
        // A second skip would be stored by now.
        repeat(10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertEquals(skipped, runBlocking { flow.state() }.rating)
    }
}
