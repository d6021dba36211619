package app.garnerio.chess960.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import app.garnerio.chess960.core.Constants
import kotlin.math.roundToInt

// ─────────────────────────────────────────────────────────────────────────────
//  Undo-coin flight. A coin flies along an arc from one anchor to another.
//  Anchors are published via undoCoinAnchor(); the overlay draws the coin in
//  flight relative to its own origin in root coordinates.
// ─────────────────────────────────────────────────────────────────────────────

/**
 * Launches the coin flight for a recent [event] from [from] to [to].
 * The launch is keyed on [event].
 */
@Composable
fun UndoCoinFlightEffect(
    state: UndoCoinFlightState,
    event: Any?,
    atMs: Long,
    from: Any?,
    to: Any?,
) {
    // Only an event from the last 1.5 s is flown.
    val fresh = event != null && System.currentTimeMillis() - atMs < Constants.UNDO_COIN_FRESH_MS
    // Runs on every recomposition; a stale event, or one with no source, is passed as null.
    state.expect(if (fresh && from != null) event else null, to)

    // Keyed on event only, so later changes to from, to or atMs don't start another flight.
    LaunchedEffect(event) {
        // event is checked again because the compiler can't infer non-null from fresh.
        if (fresh && event != null && from != null && to != null) {
            state.fly(event, from, to)
        }
    }
}

/** Remembers the flight state and keeps its reduce-motion setting current. */
@Composable
fun rememberUndoCoinFlight(): UndoCoinFlightState {
    val state = remember { UndoCoinFlightState() }
    // Assigned on every recomposition so a changed setting reaches the state.
    state.reduceMotion = rememberReduceMotion()
    return state
}

/**
 * Publishes the anchor for [key]: the centre of the slot after [shown] coins,
 * measured from this element's bounds in root coordinates.
 */
fun Modifier.undoCoinAnchor(
    state: UndoCoinFlightState,
    key: Any,
    shown: Int,
): Modifier = onGloballyPositioned { coords ->
    val b = coords.boundsInRoot()
    // The element's height is taken as one coin's diameter.
    val coin = b.bottom - b.top
    // E.g. coin 40 px and a gap fraction of 0.25 give a 50 px step.
    val step = (UndoCoinLayout.gapFraction(shown) + 1f) * coin
    // A negative shown is clamped to the first slot. E.g. left 100, coin 40, shown 2, step 50: x =
    // 100 + 20 + 100 = 220.
    state.anchors[key] = Offset(b.left + coin / 2f + shown.coerceAtLeast(0) * step, b.center.y)
}

/**
 * Draws the coin currently in flight along its route.
 */
@Composable
fun UndoCoinFlightOverlay(state: UndoCoinFlightState, modifier: Modifier = Modifier) {
    val size = undoCoinSize()
    // Our origin in root coords, so the root-relative flight points can be made local.
    val onPositioned: (LayoutCoordinates) -> Unit = remember(state) {
        { coords -> state.origin = coords.positionInRoot() }
    }
    Box(modifier = modifier.onGloballyPositioned(onPositioned)) {
        state.route?.let { route ->
            val p = state.progress.value
            val glint = state.glint.value
            val place: Density.() -> IntOffset = remember(route, p, state, size) {
                {
                    // Subtracting our origin turns the root-relative arc point into overlay-local
                    // coordinates.
                    val pt = UndoCoinMotion.arcPoint(route.first, route.second, p) - state.origin
                    // Shift by half the coin so its centre sits on the arc.
                    val half = size.toPx() / 2f
                    IntOffset((pt.x - half).roundToInt(), (pt.y - half).roundToInt())
                }
            }
            // The pop scales around the coin's own centre (the layer default), so it
            // doesn't push the coin off its arc.
            UndoCoin(Modifier.offset(place).scale(UndoCoinMotion.pop(p)), size, glint = glint)
        }
    }
}
