package app.garnerio.rules.flow

/** Flow progress: rating, theme-rotation window, group streak and comfort/fail counters. */
data class FlowState(
    val rating: Int = FlowTuning.START_RATING,
    val bestRating: Int = FlowTuning.START_RATING,
    val windowPos: Int = 0,
    val windowGroups: Set<String> = emptySet(),
    val streakGroup: String = "",
    val streakLen: Int = 0,
    val sinceComfort: Int = 0,
    val failStreak: Int = 0,
)
