/*
 * Gathers puzzle, course, lesson, streak, mentor-game, flow and settings data into one
 * PersonalStatsSnapshot for the personal stats page. snapshot is the entry point: it awaits each
 * repository and DAO in turn, takes only the current first value of flow-based sources, and passes
 * raw counts to PersonalStats for derived figures such as solve rate and milestones. Private
 * helpers build the weekly mentor hint trend and the flow block, and todayEpochDay turns the nowMs
 * argument into a local day number for the active-day streak.
 */
package app.garnerio.chess960.analytics

import app.garnerio.chess960.data.CourseRepository
import app.garnerio.chess960.data.LearnRepository
import app.garnerio.chess960.data.PuzzleRepository
import app.garnerio.chess960.data.SettingsRepository
import app.garnerio.chess960.data.StreakRepository
import app.garnerio.chess960.data.db.FlowDao
import app.garnerio.chess960.data.db.MentorGameDao
import app.garnerio.chess960.data.db.PersonalStatsDao
import kotlinx.coroutines.flow.first
import java.util.TimeZone
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Collects the data needed to render the personal stats page.
 */
@Singleton
class PersonalStatsRepository @Inject constructor(
    private val puzzles: PuzzleRepository,
    private val course: CourseRepository,
    private val learn: LearnRepository,
    private val streaks: StreakRepository,
    private val personalDao: PersonalStatsDao,
    private val mentorDao: MentorGameDao,
    private val flowDao: FlowDao,
    private val settings: SettingsRepository,
) {

    /**
     * The calls run one after another, and the result is a one-off read that does not update when
     * the underlying data changes later.
     */
    suspend fun snapshot(nowMs: Long = System.currentTimeMillis()): PersonalStatsSnapshot {
        val streak = streaks.displayStreak()
        val cs = course.snapshot().first()
        val (attempts, solvedAttempts) = puzzles.attemptCounts()
        val byTheme = puzzles.solvedByTheme()
        val solved = puzzles.solvedPuzzleIds().size
        val done = learn.completedLessonIds.first().size
        // This counts every lesson in every chapter, whether completed or not, so it is the
        // denominator against which lessonsDone is shown.
        val lessonTotal = learn.chapters.sumOf { it.lessons.size }

        // Active days for the daily-active streak.
        val activeDays = personalDao.activeDays()

        // "Most visited" — fetch a few extra rows so excluded sections can be dropped.
        val topSections = personalDao.topScreens(EXCLUDED_SECTIONS.size + TOP_SECTIONS)
            .map { it.screen }
            .filterNot { it in EXCLUDED_SECTIONS }
            .take(TOP_SECTIONS)

        // Flow aggregates.
        val flow = flowStats()

        // Mentor stats.
        val perLevel = mentorDao.levelStats().first().associateBy { it.level }
        val trendByWeek = mentorHintsByWeek(nowMs)

        // mentorAdaptive becomes null when no adaptive games exist, and totalMinutes is truncated
        // by integer division, so 119,999 ms gives 1 minute.
        return PersonalStatsSnapshot(
            streak = streak,
            daysToMilestone = PersonalStats.daysToMilestone(streak),
            nextMilestone = PersonalStats.nextMilestone(streak),
            courseDay = cs.currentDay,
            courseTotalDays = course.totalDays,
            courseStreak = cs.streak,
            puzzleRating = puzzles.playerRating(),
            puzzlesSolved = solved,
            solveRatePercent = PersonalStats.solveRatePercent(attempts, solvedAttempts),
            strongThemes = PersonalStats.strongThemes(byTheme),
            growthThemes = PersonalStats.growthThemes(puzzles.themes, byTheme),
            lessonsDone = done,
            lessonsTotal = lessonTotal,
            totalMinutes = personalDao.totalForegroundMs() / MS_PER_MINUTE,
            activeDayStreak = PersonalStats.activeDayStreak(activeDays, todayEpochDay(nowMs)),
            activeDaysTotal = activeDays.size,
            topSections = topSections,
            mentorBestClean = mentorDao.bestBeatenRatingClean(),
            mentorBestAny = mentorDao.bestBeatenRating(),
            mentorAdaptive = mentorDao.adaptiveTotals().first().takeIf { it.games > 0 },
            mentorAdaptiveNext = settings.settings.first().adaptiveMentorRating,
            mentorLevels = perLevel,
            mentorHints = Triple(
                mentorDao.totalHintsNovice(),
                mentorDao.totalHintsSpec(),
                mentorDao.totalHintsPro(),
            ),
            mentorHelp = mentorDao.helpTotals(),
            mentorHintsByWeek = trendByWeek,
            flowSessions = flow.sessions,
            flowSolved = flow.solved,
            flowAccuracyPercent = flow.accuracyPercent,
            flowMinutes = flow.minutes,
            flowBestStreak = flow.bestStreak,
            flowLevel = flow.level,
            flowBestLevel = flow.bestLevel,
            flowBestDaySolved = flow.bestDaySolved,
            flowAvgPerSession = flow.avgPerSession,
        )
    }

    /** Hints per week for the last [HINT_WEEKS] weeks (oldest first); shows the mentor trend. */
    private suspend fun mentorHintsByWeek(nowMs: Long): List<Int> {
        // 7 days × 24 h × 3,600,000 ms = 604,800,000 ms per week.
        val weekMs = 7 * 24 * 3_600_000L
        // One query covers all four weeks, and the rows are then bucketed in memory rather than
        // queried per week.
        val rows = mentorDao.since(nowMs - weekMs * HINT_WEEKS)
        return (0 until HINT_WEEKS).map { idx ->
            val start = nowMs - weekMs * (HINT_WEEKS - idx)
            val end = start + weekMs
            // The range is half-open, so a game played exactly on a week boundary is counted only
            // in the later week.
            rows.filter { it.playedAt in start until end }.sumOf { it.hintsNovice + it.hintsSpec + it.hintsPro }
        }
    }

    private suspend fun flowStats(): FlowStatsBlock {
        val t = flowDao.totals().first()
        // When there is no state row, level and bestLevel fall back to 0.
        val s = flowDao.state()
        // Accuracy is solved over solved plus failed, so 30 solved and 10 failed give 40 attempts.
        val attempts = t.solved + t.failed
        return FlowStatsBlock(
            sessions = t.sessions,
            solved = t.solved,
            accuracyPercent = PersonalStats.solveRatePercent(attempts, t.solved),
            minutes = t.durationMs / MS_PER_MINUTE,
            bestStreak = t.bestStreak,
            level = s?.rating ?: 0,
            bestLevel = s?.bestRating ?: 0,
            bestDaySolved = flowDao.bestDay().first()?.solved ?: 0,
            avgPerSession = if (t.sessions == 0) 0 else t.solved / t.sessions,
        )
    }

    /** Today's epoch day in the local time zone. */
    private fun todayEpochDay(nowMs: Long): Long {
        // The offset is taken at nowMs itself, so it includes any daylight-saving shift in effect
        // at that moment.
        val offset = TimeZone.getDefault().getOffset(nowMs).toLong()
        // Shifting to local wall time before dividing moves the day boundary. With a +2 h offset,
        // 23:00 UTC becomes 01:00 local and falls on the next day.
        return (nowMs + offset) / DAY_MS
    }

    private companion object {
        const val MS_PER_MINUTE = 60_000L
        const val DAY_MS = 86_400_000L
        /**
         * topScreens is asked for EXCLUDED_SECTIONS.size + TOP_SECTIONS rows, so three sections
         * remain even if every excluded section ranks highest.
         */
        const val TOP_SECTIONS = 3
        /**
         * This value sets both the length of the trend list and how far back the mentor query
         * reaches.
         */
        const val HINT_WEEKS = 4
        // Sections left out of the "most visited" list.
        val EXCLUDED_SECTIONS = setOf(
            "onboarding",
        )
    }
}
