package app.garnerio.chess960.ui.screens.puzzles

/** Where the current puzzle stands. */
enum class PuzzlePhase { SOLVING, SOLVED, FAILED }

/** End-of-day figures of a course day: puzzles solved, first misses, time and course streak. */
data class CourseDaySummary(
    val day: Int,
    val solved: Int,
    val failedAttempts: Int,
    val seconds: Int,
    val streak: Int,
    val milestone: Boolean,
)
