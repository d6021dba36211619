package app.garnerio.chess960.ui.components

import androidx.compose.ui.geometry.Offset
import kotlin.math.PI
import kotlin.math.hypot
import kotlin.math.sin

/**
 * Flight path and landing pop for an Undo coin.
 * Pure geometry, no drawing or timing.
 */
object UndoCoinMotion {
    /**
     * Bulge of the arc as a fraction of flight length. The arc bows
     * [from, to] toward the top of the screen (negative y).
     */
    const val ARC_LIFT = 0.3f

    /** Landing pop: scale rises from 1 to 1 + [POP] and back to 1. */
    const val POP = 0.25f

    /**
     * Point at progress [t] (0..1) on a quadratic curve from [from] to [to],
     * bowed upward by [ARC_LIFT]. t=0 is exactly [from], t=1 is exactly [to].
     */
    fun arcPoint(from: Offset, to: Offset, t: Float): Offset {
        val dx = to.x - from.x
        val dy = to.y - from.y
        val length = hypot(dx, dy)
        // Zero-length flight: stay at the start.
        if (length == 0f) return from
        // Control point at the midpoint, pushed perpendicular to the flight
        // line toward the top of the screen.
        var nx = -dy / length
        // The normal (-dy, dx) is flipped when it points down, so the arc always bows up. A purely
        // vertical flight has ny = 0 and bows left when moving down.
        var ny = dx / length
        if (ny > 0f) {
            nx = -nx
            ny = -ny
        }
        // From (0,0) to (100,0) the control is (50,-30), and t=0.5 lands at (50,-15), half the
        // control's lift.
        val control = Offset(
            (from.x + to.x) / 2f + nx * length * ARC_LIFT,
            (from.y + to.y) / 2f + ny * length * ARC_LIFT,
        )
        // Bézier B(t) = (1-t)²·from + 2t(1-t)·control + t²·to: endpoints are exact.
        val mt = 1 - t
        return from * (mt * mt) + control * (2 * mt * t) + to * (t * t)
    }

    /**
     * Scale multiplier at progress [t]: 1 at the ends, arches up to 1 + [POP]
     * at the middle.
     */
    fun pop(t: Float): Float = 1f + POP * sin(PI.toFloat() * t.coerceIn(0f, 1f))
}
