/*
 * Checks FirstMoveViewModel's verdicts against the candidates FirstMoveRepository holds for the
 * shown position. After loading ends, the test taps in the top-ranked candidate and expects a loss
 * of zero. On the next position it drags in the lowest-ranked one and expects the loss to equal
 * the gap between the two. Two answers are then counted, one of them among the best.
 */
package app.garnerio.chess960.ui.screens.firstmove

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.garnerio.chess960.data.DeepLineRepository
import app.garnerio.chess960.data.FirstMoveRepository
import app.garnerio.rules.Move
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The first-move lab judges the played move against the position's stored candidates. */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class FirstMoveViewModelTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun bestMoveLosesNothingAndWorstLosesItsGap() {
        val repo = FirstMoveRepository(app)
        val vm = FirstMoveViewModel(repo, DeepLineRepository(app))
        vm.start()
        // Loading is awaited by idling the main looper and sleeping in turn, for at most 10
        // seconds.
        val deadline = System.currentTimeMillis() + 10_000
        while (vm.uiState.value.phase == FirstMovePhase.LOADING && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // First the best candidate, by tapping; then, on the next position, the worst one, by dragging.
        val first = repo.candidates(vm.uiState.value.sp).sortedByDescending { it.cp }
        val best = Move.fromUci(first.first().uci)
        vm.onSquareTap(best.from)
        vm.onSquareTap(best.to)
        assertEquals(FirstMovePhase.VERDICT, vm.uiState.value.phase)
        assertEquals(0, vm.uiState.value.verdict!!.lossCp)

        // onNext moves to a new position, so the candidates are read again for the new value.
        vm.onNext()
        val second = repo.candidates(vm.uiState.value.sp).sortedByDescending { it.cp }
        val worst = Move.fromUci(second.last().uci)
        vm.onDragStart(worst.from)
        vm.onDrop(worst.from, worst.to)
        val ui = vm.uiState.value
        // For example, candidates at 40 and -10 would give an expected loss of 50.
        assertEquals(second.first().cp - second.last().cp, ui.verdict!!.lossCp)
        // Only the first answer counts among the best.
        assertEquals(listOf(2, 1), listOf(ui.answered, ui.amongBest))
    }
}
