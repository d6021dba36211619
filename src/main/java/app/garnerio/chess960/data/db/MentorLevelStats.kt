package app.garnerio.chess960.data.db

/** Per-level totals of the non-adaptive mentor games (MentorGameDao.levelStats). */
data class MentorLevelStats(
    val level: Int,
    val wins: Int,
    val cleanWins: Int,
    val games: Int,
    val hints: Int,
    val undos: Int,
    val adviceGames: Int,
)
