package app.garnerio.chess960.data.db

/** Adaptive-mode game totals. */
data class MentorAdaptiveTotals(val games: Int, val wins: Int, val cleanWins: Int)
