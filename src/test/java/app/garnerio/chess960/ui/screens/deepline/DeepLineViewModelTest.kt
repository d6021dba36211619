/*
 * Opens the deep line for Chess960.CLASSIC_SP and plays step 0's stored main move with two taps,
 * which must lead to the review phase. After onNext, it drags in the last listed move of step 1,
 * which must lead to replay. Two answers are then counted, one of them exact.
 */
package app.garnerio.chess960.ui.screens.deepline

import android.app.Application
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.garnerio.chess960.data.DeepLineRepository
import app.garnerio.rules.Chess960
import app.garnerio.rules.Move
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The deep line reviews its main move and sends any other candidate to replay. */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class DeepLineViewModelTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun mainMoveIsExactAndAnotherIsReplayed() {
        val repo = DeepLineRepository(app)
        val vm = DeepLineViewModel(repo, SavedStateHandle(mapOf(DeepLineViewModel.ARG_SP to Chess960.CLASSIC_SP)))
        // With Unconfined, loading runs inside start, and idling the main looper lets any posted
        // update land, so the line is ready before the first tap.
        vm.loadDispatcher = Dispatchers.Unconfined
        vm.start()
        shadowOf(Looper.getMainLooper()).idle()
        // The expected moves are read from the same repository the view model loads from.
        val line = repo.line(Chess960.CLASSIC_SP)!!

        val main = Move.fromUci(line.steps[0].main.uci)
        vm.onSquareTap(main.from)
        vm.onSquareTap(main.to)
        assertEquals(DeepLinePhase.REVIEW, vm.uiState.value.phase)
        vm.onNext()
        assertEquals(1, vm.uiState.value.stepIndex)

        // The last listed move of step 1 is used as a non-main candidate, so this needs it to
        // differ from that step's main move.
        val other = Move.fromUci(line.steps[1].moves.last().uci)
        vm.onDragStart(other.from)
        vm.onDrop(other.from, other.to)
        val ui = vm.uiState.value
        assertEquals(DeepLinePhase.REPLAY, ui.phase)
        // answered counts both moves; exact counts only the first.
        assertEquals(listOf(2, 1), listOf(ui.answered, ui.exact))
    }
}
