/*
 * Walks lesson castling-2 through LessonViewModel. Past its say step is a task: a legal but wrong
 * move is refused with the board unchanged, and the castling move is accepted. After the last step
 * the lesson is complete, and its id must appear in LearnRepository's completed lesson ids.
 */
package app.garnerio.chess960.ui.screens.learn

import android.app.Application
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.garnerio.chess960.TestGraph
import app.garnerio.chess960.core.SoundPlayer
import app.garnerio.chess960.data.CharacterLinesRepository
import app.garnerio.chess960.data.CharacterRepository
import app.garnerio.chess960.data.LearnRepository
import app.garnerio.chess960.data.MorningRepository
import app.garnerio.rules.Square
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class LessonViewModelTest : TestGraph("lesson") {
    /**
     * The same repository is read at the end to check that the completion was stored.
     */
    private val learn = LearnRepository(app, db.lessonProgressDao(), store, MorningRepository(app, store))

    @Test
    fun aTaskStepRefusesAWrongMoveAcceptsTheSolutionAndTheLessonIsRecorded() {
        val vm = LessonViewModel(
            SavedStateHandle(mapOf("chapterId" to "castling", "lessonId" to "castling-2")),
            learn, CharacterRepository(app), CharacterLinesRepository(app), SoundPlayer(app, settings),
        )
        vm.onNext() // the "say" step
        val task = vm.uiState.value
        assertEquals("task", task.step?.type)
        // Kept to prove that a refused move leaves the board as it was.
        val start = task.board

        vm.onDrop(Square.fromAlgebraic("f1"), Square.fromAlgebraic("g2")) // legal, but not the castling asked for
        // incorrectTick goes from 0 to 1 on the first refusal, and the phase stays on the step.
        assertEquals(1, vm.uiState.value.incorrectTick)
        assertEquals(LessonPhase.STEP, vm.uiState.value.phase)
        assertEquals(start, vm.uiState.value.board)

        vm.onDrop(Square.fromAlgebraic("f1"), Square.fromAlgebraic("h1")) // king onto its rook: castles
        assertEquals(LessonPhase.STEP_SUCCESS, vm.uiState.value.phase)

        vm.onNext()
        assertEquals(LessonPhase.COMPLETED, vm.uiState.value.phase)
        // Storing the completion runs asynchronously, so the looper is idled up to 100 times, 20
        // ms apart. Returning early ends the test as passed once the id is seen.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if ("castling-2" in runBlocking { learn.completedLessonIds.first() }) return
            Thread.sleep(20)
        }
        assertTrue("castling-2" in runBlocking { learn.completedLessonIds.first() })
    }
}
