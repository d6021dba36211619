package app.garnerio.chess960.data.db

/** Totals over every Flow session (FlowDao.totals). */
data class FlowTotals(
    val sessions: Int,
    val solved: Int,
    val failed: Int,
    val durationMs: Long,
    val bestStreak: Int,
)

/** The day with the most puzzles solved in Flow (FlowDao.bestDay). */
data class FlowBestDay(
    val day: Long,
    val solved: Int,
)
