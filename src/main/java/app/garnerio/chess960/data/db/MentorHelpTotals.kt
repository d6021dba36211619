package app.garnerio.chess960.data.db

/** Lifetime help usage over every mentor game (MentorGameDao.helpTotals). */
data class MentorHelpTotals(
    val games: Int,
    val wins: Int,
    val cleanWins: Int,
    val hints: Int,
    val undos: Int,
    val adviceGames: Int,
)
