package app.garnerio.chess960.ui.screens.home

import app.garnerio.chess960.data.MorningRepository
import kotlin.math.max

/**
 * Defaults give an empty home. goalFraction caps at 1, so 15 of 10 minutes reads 1, and a zero
 * target reads 0.
 */
data class HomeState(
    /** The daily streak. */
    val dailyStreak: Int = 0,
    /** The course streak. */
    val courseStreak: Int = 0,
    /** The goal's daily target. */
    val goalMinutes: Int = MorningRepository.DEFAULT_GOAL,
    /** Progress toward the daily goal. */
    val goalProgress: Int = 0,
    /** Whether today's daily puzzle is solved. */
    val dailySolved: Boolean = false,
    /** Course-day progress for the Learn hero, or null. */
    val course: CourseProgress? = null,
    val castling: ChapterCard? = null,
) {
    /** The current streak — the higher of the two. */
    val streak: Int
        get() = max(dailyStreak, courseStreak)

    /** Daily-goal progress, 0..1. */
    val goalFraction: Float
        get() = if (goalMinutes > 0) (goalProgress.toFloat() / goalMinutes).coerceAtMost(1f) else 0f
}
