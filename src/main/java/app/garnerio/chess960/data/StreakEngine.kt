package app.garnerio.chess960.data

/** The streak's day rules. Days are UTC epoch days. */
object StreakEngine {
    /** Each of these streak lengths earns one freeze. */
    val MILESTONES = setOf(7, 30, 100, 365)
    const val MAX_FREEZES = 2

    /**
     * The streak after activity on [today]: the same day changes nothing, the next day adds one,
     * one missed day is covered by a freeze if there is one, and any longer gap starts over at 1.
     */
    fun record(state: StreakState, today: Long): StreakState {
        val gap = today - state.lastDay
        val next = when {
            state.lastDay < 0 -> StreakState(1, today, state.freezes)
            gap <= 0L -> return state
            gap == 1L -> state.copy(streak = state.streak + 1, lastDay = today)
            gap == 2L && state.freezes > 0 -> StreakState(state.streak + 1, today, state.freezes - 1)
            else -> StreakState(1, today, state.freezes)
        }
        return if (next.milestone && next.streak != state.streak) {
            next.copy(freezes = minOf(MAX_FREEZES, next.freezes + 1))
        } else next
    }

    /**
     * The streak to show on [today]: it still stands until the end of the day after [StreakState.lastDay]
     * (or the day after that if a freeze can cover the miss), otherwise 0.
     */
    fun displayStreak(state: StreakState, today: Long): Int {
        if (state.lastDay < 0) return 0
        val gap = today - state.lastDay
        return when {
            gap <= 1L -> state.streak
            gap == 2L && state.freezes > 0 -> state.streak
            else -> 0
        }
    }
}
