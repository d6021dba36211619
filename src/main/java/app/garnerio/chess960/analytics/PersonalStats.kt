package app.garnerio.chess960.analytics

import app.garnerio.chess960.core.Constants
import app.garnerio.chess960.data.StreakEngine

/** The rules behind the personal stats page. */
object PersonalStats {
    private const val THEMES_SHOWN = 3

    /** The next streak milestone above [streak], or null past the last one. */
    fun nextMilestone(streak: Int): Int? = StreakEngine.MILESTONES.sorted().firstOrNull { it > streak }

    /** Days left to the next milestone, or null past the last one. */
    fun daysToMilestone(streak: Int): Int? = nextMilestone(streak)?.let { it - streak }

    /** Solved share of [attempts], rounded down; 0 without attempts. */
    fun solveRatePercent(attempts: Int, solved: Int): Int = if (attempts <= 0) 0 else solved * Constants.PERCENT / attempts

    /** The themes with the most solved puzzles, most first (ties by name). */
    fun strongThemes(byTheme: Map<String, Int>): List<String> =
        byTheme.filterValues { it > 0 }.entries
            .sortedWith(compareByDescending<Map.Entry<String, Int>> { it.value }.thenBy { it.key })
            .take(THEMES_SHOWN).map { it.key }

    /** The themes with the fewest solved puzzles (none counts), fewest first, leaving out the strong ones. */
    fun growthThemes(themes: List<String>, byTheme: Map<String, Int>): List<String> {
        val strong = strongThemes(byTheme).toSet()
        return themes.filterNot { it in strong }
            .sortedWith(compareBy<String> { byTheme[it] ?: 0 }.thenBy { it })
            .take(THEMES_SHOWN)
    }

    /** Active days in a row ending [today], or yesterday while today has no activity yet. */
    fun activeDayStreak(days: List<Long>, today: Long): Int {
        val active = days.toSet()
        var day = if (today in active) today else today - 1
        var n = 0
        while (day in active) {
            n++
            day--
        }
        return n
    }
}
