package app.garnerio.chess960.data.db

/** Agregado de rating y resultados de las partidas contra el mentor. */
data class MentorRatingStats(
    val rating: Int,
    val wins: Int,
    val cleanWins: Int,
    val games: Int,
)
