package app.garnerio.rules.line

import app.garnerio.rules.MoveQuality

/**
 * Final judgement of a full Deep Line attempt: how many steps the student walked, how each move
 * graded, the rounded average loss, and a single grade. Weaker moves are bucketed by their
 * [MoveQuality] tier.
 */
object LineScore {

    /** One scored step: the move, how it graded vs the course, and its quality tier. */
    data class Attempt(
        val uci: String,
        val outcome: LineJudge.Outcome,
        val lossCp: Int,
        val quality: MoveQuality.Quality,
    )

    /** Grade for the finished line. */
    enum class Grade { BRILLIANT, EXCELLENT, GOOD, FAIR, REPEAT }

    data class Summary(
        val steps: Int,
        val averageLossCp: Int,
        val exact: Int,
        val strong: Int,
        val weaker: Int,
        val severity: Map<MoveQuality.Quality, Int>,
        val grade: Grade,
    )

    /** Ascending average-loss thresholds (centipawns) the grade is taken from. */
    val GRADE_EDGES_CP = listOf(10, 25, 45, 80)

    /** Each step's loss is clamped to this before averaging. */
    const val MAX_LOSS_CP = 1000

    fun of(attempts: List<Attempt>): Summary {
        val n = attempts.size
        // Weight steps equally; clamp the long tail so one big drop doesn't own the average.
        val average = if (n == 0) 0 else (attempts.sumOf { it.lossCp.coerceIn(0, MAX_LOSS_CP) } + n / 2) / n
        // Severity counts only WEAKER moves, and tiers with no such move are left out of the map.
        val deviations = attempts.filter { it.outcome == LineJudge.Outcome.WEAKER }
        return Summary(
            steps = n,
            averageLossCp = average,
            exact = attempts.count { it.outcome == LineJudge.Outcome.MAIN },
            strong = attempts.count { it.outcome == LineJudge.Outcome.EQUAL },
            weaker = deviations.size,
            severity = MoveQuality.Quality.entries.associateWith { q -> deviations.count { it.quality == q } }
                .filterValues { it > 0 },
            grade = grade(average),
        )
    }

    /** Map an [averageLossCp] onto a grade: under each ascending threshold you earn that grade, else repeat. */
    fun grade(averageLossCp: Int): Grade {
        // Edges are inclusive: an average of 25 gives EXCELLENT and 81 gives REPEAT. Grade order
        // must match the edges, with REPEAT after the last one.
        val hit = GRADE_EDGES_CP.indexOfFirst { averageLossCp <= it }
        return if (hit < 0) Grade.REPEAT else Grade.entries[hit]
    }
}
