package app.garnerio.chess960.data

/** Course progress: the day being played, its solved puzzles, days done and the day streak. */
data class CourseSnapshot(
    val currentDay: Int,
    val solvedInDay: Int,
    val completedDays: Int,
    val streak: Int,
)
