/*
 * Holds one immutable set of a user's progress figures: streaks and milestones, course and puzzle
 * progress, lessons, active time and days, mentor results and flow-session results, with the
 * mentor types coming from the database layer.
 */
package app.garnerio.chess960.analytics

import app.garnerio.chess960.data.db.MentorAdaptiveTotals
import app.garnerio.chess960.data.db.MentorHelpTotals
import app.garnerio.chess960.data.db.MentorLevelStats

/**
 * Being a data class, two snapshots compare equal when every field matches, and copy() can change
 * single fields. The first seventeen parameters have no default, so every construction must supply
 * them, while the mentor and flow fields may be omitted.
 */
data class PersonalStatsSnapshot(
    val streak: Int,
    val daysToMilestone: Int?,
    val nextMilestone: Int?,
    val courseDay: Int,
    val courseTotalDays: Int,
    val courseStreak: Int,
    val puzzleRating: Int,
    val puzzlesSolved: Int,
    val solveRatePercent: Int,
    val strongThemes: List<String>,
    val growthThemes: List<String>,
    val lessonsDone: Int,
    val lessonsTotal: Int,
    val totalMinutes: Long,
    val activeDayStreak: Int,
    val activeDaysTotal: Int,
    val topSections: List<String>,
    // Alle felter nedenfor har neutrale standardværdier.
    val mentorBestClean: Int? = null,
    val mentorBestAny: Int? = null,
    val mentorAdaptive: MentorAdaptiveTotals? = null,
    val mentorAdaptiveNext: Int = 0,
    val mentorLevels: Map<Int, MentorLevelStats> = emptyMap(),
    val mentorHints: Triple<Int, Int, Int> = Triple(0, 0, 0),
    val mentorHelp: MentorHelpTotals? = null,
    val mentorHintsByWeek: List<Int> = emptyList(),
    val flowSessions: Int = 0,
    val flowSolved: Int = 0,
    val flowAccuracyPercent: Int = 0,
    val flowMinutes: Long = 0,
    val flowBestStreak: Int = 0,
    val flowLevel: Int = 0,
    val flowBestLevel: Int = 0,
    val flowBestDaySolved: Int = 0,
    val flowAvgPerSession: Int = 0
)
