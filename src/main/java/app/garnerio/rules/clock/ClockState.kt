package app.garnerio.rules.clock

import app.garnerio.rules.Color

/**
 * A chess clock as plain data; time is passed in. [running] is the side whose time is being
 * spent since [startedAtMs] (null when stopped); the stored times exclude that running span.
 */
data class ClockState(
    val whiteMs: Long,
    val blackMs: Long,
    val incrementMs: Long,
    val running: Color? = null,
    val startedAtMs: Long = 0L,
) {
    /** Time left for [color] at [nowMs], never below zero. */
    fun remainingMs(color: Color, nowMs: Long): Long {
        val stored = if (color == Color.WHITE) whiteMs else blackMs
        return if (running == color) (stored - (nowMs - startedAtMs)).coerceAtLeast(0L) else stored
    }

    companion object {
        fun initial(initialMs: Long, incrementMs: Long): ClockState = ClockState(initialMs, initialMs, incrementMs)
    }
}
