package app.garnerio.chess960.ui.screens.learn

import app.garnerio.chess960.data.Character
import app.garnerio.chess960.learn.LessonStep
import app.garnerio.rules.Color
import app.garnerio.rules.GameState
import app.garnerio.rules.Square

/** Where the lesson stands: on a step, on a solved step, or finished. */
enum class LessonPhase { STEP, STEP_SUCCESS, COMPLETED }

/** A lesson's state in a chapter list. */
enum class LessonStatus { NOT_SOLVED, SOLVED }

/** Rendering state of the lesson screen. [board] is null for steps without a position. */
data class LessonUiState(
    val board: GameState? = null,
    val lessonTitle: String = "",
    val lessonId: String = "",
    val progress: Float = 0f,
    val character: Character,
    val speech: String = "",
    val phase: LessonPhase = LessonPhase.STEP,
    val step: LessonStep? = null,
    val selected: Square? = null,
    val legalTargets: Set<Square> = emptySet(),
    val orientation: Color = Color.WHITE,
    /** Grows on every wrong answer or move; the board shakes when it changes. */
    val incorrectTick: Int = 0,
    val boardInteractive: Boolean = false,
    val successSquares: Set<Square> = emptySet(),
)
