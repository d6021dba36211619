/*
 * Bundles counts of games, wins and clean wins with a computed next rating.
 */
package app.garnerio.chess960.ui.screens.training

data class AdaptiveSummary(
    val games: Int,
    val wins: Int,
    val cleanWins: Int,
    val nextRating: Int
)
