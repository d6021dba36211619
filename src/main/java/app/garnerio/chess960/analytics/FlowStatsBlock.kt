package app.garnerio.chess960.analytics

/** Flow mode's totals as PersonalStatsRepository puts them on the stats page. */
internal data class FlowStatsBlock(
    val sessions: Int,
    val solved: Int,
    val accuracyPercent: Int,
    val minutes: Long,
    val bestStreak: Int,
    val level: Int,
    val bestLevel: Int,
    val bestDaySolved: Int,
    val avgPerSession: Int,
)
