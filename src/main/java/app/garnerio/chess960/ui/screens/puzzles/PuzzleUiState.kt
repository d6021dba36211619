package app.garnerio.chess960.ui.screens.puzzles

import app.garnerio.chess960.core.Constants
import app.garnerio.chess960.data.Puzzle
import app.garnerio.rules.Color
import app.garnerio.rules.GameState
import app.garnerio.rules.Square

/** Complete rendering state of the puzzles screen. */
data class PuzzleUiState(
    val puzzle: Puzzle? = null,
    val board: GameState? = null,
    val orientation: Color = Color.WHITE,
    val selected: Square? = null,
    val legalTargets: Set<Square> = emptySet(),
    val phase: PuzzlePhase = PuzzlePhase.SOLVING,
    val sessionStreak: Int = 0,
    val playerRating: Int = Constants.PUZZLE_START_RATING,
    val dailyStreak: Int = 0,
    val isDaily: Boolean = false,
    val solvedTotal: Int = 0,
    /** How many hint cues have been revealed. */
    val hintsShown: Int = 0,
    /** Uci of the next expected solution move. */
    val expectedUci: String? = null,
    /**
     * Course lesson data: the course day, today's solved and total puzzle
     * counts, the day summary and whether today's lesson is done.
     */
    val courseDay: Int? = null,
    val courseSolvedToday: Int = 0,
    val courseTotalToday: Int = 0,
    val courseSummary: CourseDaySummary? = null,
    val courseLessonDone: Boolean = false,
) {
    /**
     * Derived from phase rather than stored, so it can never disagree with it after a copy. Only
     * SOLVING counts as interactive, and every other phase reads as false.
     */
    val interactive: Boolean get() = phase == PuzzlePhase.SOLVING
}
