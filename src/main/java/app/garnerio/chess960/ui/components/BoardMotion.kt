package app.garnerio.chess960.ui.components

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.sin

/**
 * Motion physics for the chessboard — all pure functions of the animation
 * clock. Constants are named here; composables feed clock values in and read
 * displacements out.
 */
object BoardMotion {
    // Wave: underdamped damped-wave drop.
    const val WAVE_RADIUS = 4          // max distance in cells that still moves
    const val WAVE_LIFT = 0.10f        // drop height in cells
    const val WAVE_OSC = 1.5f          // oscillations over one cell's window
    const val WAVE_DAMPING = 3.6f
    const val WAVE_LAMBDA = 1.8f       // distance decay scale
    const val WAVE_CELL_DELAY_MS = 55  // start delay per cell of distance
    const val WAVE_CELL_MS = 220
    /**
     * This covers the whole wave. The farthest moving cell, 4 away, starts at 4·55 = 220 ms and
     * runs for 220 ms.
     */
    const val WAVE_MS = 440

    // Capture: shake + sparkle burst.
    const val SHAKE_MS = 420
    const val SHAKE_CELLS = 0.12f      // max shake displacement in cells
    const val SHAKE_DAMPING = 4.5f
    const val SHAKE_OSC = 3.0f
    const val SPARKLE_MS = 600
    const val SPARKS = 8

    // Landing: vertical squash after impact.
    const val LAND_SQUASH = 0.16f
    const val IMPACT_MS = 260
    const val CAPTURE_FORCE = 2.0f

    /**
     * Single underdamped wave drop: h·e^(−cells/λ)·e^(−k·u)·sin(2π·osc·u).
     * @param cells distance in cells
     * @param ms elapsed time in milliseconds
     */
    fun waveDrop(cells: Float, ms: Float): Float {
        if (cells > WAVE_RADIUS) return 0f
        // Each cell runs its own 0..1 window after a delay based on distance. For example, 2 cells
        // at 220 ms gives u = (220 − 110) / 220 = 0.5.
        val u = (ms - WAVE_CELL_DELAY_MS * cells) / WAVE_CELL_MS
        // With 1.5 oscillations, sin is 0 at both u = 0 and u = 1, so returning 0 outside the
        // window causes no jump.
        if (u <= 0f || u >= 1f) return 0f
        return WAVE_LIFT * exp(-cells / WAVE_LAMBDA) * exp(-WAVE_DAMPING * u) *
            sin(2f * PI.toFloat() * WAVE_OSC * u)
    }

    /** Vertical squash offset: 0.16·e^(−3.6t)·cos(2πt), t = ms / IMPACT_MS in 0..1. */
    fun landSquash(ms: Float): Float {
        if (ms <= 0f || ms >= IMPACT_MS) return 0f
        val t = ms / IMPACT_MS
        // This reuses the wave damping of 3.6. At t = 1 the offset is only about 0.16·e^−3.6 ≈
        // 0.004 cells.
        return LAND_SQUASH * exp(-WAVE_DAMPING * t) * cos(2f * PI.toFloat() * t)
    }

    /** Horizontal jiggle factor: e^(−4.5t)·sin(2π·3t), t 0..1. */
    fun shake(t: Float): Float {
        // Three full oscillations end at sin(6π) = 0, so the cutoff at t = 1 is seamless.
        if (t <= 0f || t >= 1f) return 0f
        return exp(-SHAKE_DAMPING * t) * sin(2f * PI.toFloat() * SHAKE_OSC * t)
    }
}
