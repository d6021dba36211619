package app.garnerio.chess960.data

/**
 * The daily streak: [streak] days in a row ending on [lastDay] (UTC epoch day; -1 = never), and
 * [freezes] that each cover one missed day.
 */
data class StreakState(
    val streak: Int = 0,
    val lastDay: Long = -1,
    val freezes: Int = 0,
) {
    /** The streak has just reached a milestone day. */
    val milestone: Boolean get() = streak in StreakEngine.MILESTONES
}
