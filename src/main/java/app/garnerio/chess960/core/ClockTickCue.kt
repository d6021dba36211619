package app.garnerio.chess960.core

/**
 * The low-time clock tick: at most one tick per whole second remaining, for
 * the final ten seconds.
 *
 * [tickSecond] maps the remaining milliseconds to the countdown second they
 * belong to, or null.
 */
object ClockTickCue {
    /**
     * @param remainingMs milliseconds left on the clock being displayed.
     * @return the second this tick belongs to, or null for "no tick": outside
     *   the final ten seconds, or when no time is left.
     */
    fun tickSecond(remainingMs: Long): Long? = when {
        // Every update within one second returns the same value, so one tick per second needs
        // acting only when the value changes.
        remainingMs < 1 -> null
        // The bound is inclusive: exactly 10 000 ms gives 10, 9 001 gives 10, 9 000 gives 9 and 1
        // gives 1.
        remainingMs > Constants.CLOCK_TICK_SOUND_MS -> null
        // Round up to the whole second still on the clock.
        else -> (remainingMs + Constants.MS_IN_SECOND - 1) / Constants.MS_IN_SECOND
    }
}
