package app.garnerio.chess960.ui.screens.home

/** Course-day progress shown on the Learn tab's hero card. */
data class CourseProgress(
    val day: Int,
    val totalDays: Int,
    val solvedInDay: Int,
    val dayTotal: Int,
    val completedDays: Int,
) {
    /**
     * Zero when the day has no puzzles, avoiding a 0/0 NaN.
     */
    val fraction: Float
        get() = if (dayTotal > 0) solvedInDay.toFloat() / dayTotal else 0f
}
