package app.garnerio.chess960.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.geometry.Offset
import app.garnerio.chess960.core.Constants

/**
 * Owns the coin flight: its route between two anchors, its progress and the
 * one-shot rim glint. Every tear-down runs from a `finally`, so a cancelled
 * flight still clears the route and marks its event handled. Reduce-motion
 * and missing anchors skip the flight entirely.
 */
class UndoCoinFlightState {
    /** Positions of the flight endpoints, keyed by anchor. */
    internal val anchors = mutableStateMapOf<Any, Offset>()
    internal var route: Pair<Offset, Offset>? by mutableStateOf(null)
    internal var origin by mutableStateOf(Offset.Zero)
    private var handled: Any? by mutableStateOf(null)
    /**
     * These are plain fields, so calling expect alone does not recompose readers. A change to the
     * state-backed handled does.
     */
    private var pendingEvent: Any? = null
    private var pendingTo: Any? = null
    internal var reduceMotion = false
    internal val progress = Animatable(0f)
    internal val glint = Animatable(0f)

    /** Run one flight. Cancellation-safe: the route always clears. */
    internal suspend fun fly(event: Any, from: Any, to: Any) {
        try {
            if (reduceMotion) return
            // Wait one frame before reading the anchors.
            withFrameNanos {}
            val start = anchors[from] ?: return
            val end = anchors[to] ?: return
            route = start to end
            // Both reset to 0 so a new flight starts from the beginning even after an earlier one
            // ended at 1.
            progress.snapTo(0f)
            glint.snapTo(0f)
            // Fade+arc first, then the rim glint.
            progress.animateTo(1f, tween(Constants.UNDO_COIN_FLIGHT_MS, easing = LinearOutSlowInEasing))
            // This starts only after progress finishes, because animateTo suspends. A full flight
            // takes about 710 ms.
            glint.animateTo(1f, tween(Constants.UNDO_COIN_GLINT_MS, easing = LinearEasing))
        } finally {
            route = null
            // Runs on every exit path: reduce-motion, a missing anchor, normal completion or
            // cancellation. In each case the event counts as handled, so inFlightTo drops to 0.
            handled = event
        }
    }

    /** Records the pending event and its landing target (see [inFlightTo]). */
    internal fun expect(event: Any?, to: Any?) {
        pendingEvent = event
        pendingTo = to
    }

    /** 1 while the pending flight toward [key] has not been handled yet,
     *  otherwise 0. Compares the expectation's identity against [handled],
     *  so every recomposition resolves the same answer. */
    fun inFlightTo(key: Any): Int =
        if (
            pendingEvent != null && pendingEvent != handled &&
            !reduceMotion && pendingTo == key
        ) 1
        else 0
}
