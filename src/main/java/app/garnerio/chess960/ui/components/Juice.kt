/*
 * Provides three Compose motion effects that switch off under rememberReduceMotion: a one-shot
 * confetti burst drawn on a Canvas, a one-shot shake value and a looping flicker multiplier. The
 * confetti builds a seeded particle list once per key and drives a 0-to-1 Animatable over 1.5 s.
 * Each frame turns that progress into seconds and places every particle by simple ballistic motion
 * scaled to the canvas's longer side. Shake and flicker return a Float for the caller to apply.
 */
package app.garnerio.chess960.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.unit.dp
import app.garnerio.chess960.ui.theme.Palette
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin
import kotlin.random.Random

/** A brief confetti burst anchored near [origin] (0-1 fractions) for 1.5s. Pure Compose canvas. */
@Composable
fun ConfettiBurst(
    key: Any?,
    modifier: Modifier = Modifier,
    origin: Offset = Offset(0.5f, 0.45f),
    count: Int = 42,
) {
    if (key == null || rememberReduceMotion()) return
    val palette = Palette.confetti
    // Seeding from key.hashCode gives the same key the same particles, while a new key rebuilds
    // them and restarts the animation.
    val bits = remember(key) { confetti(key.hashCode().toLong(), count, palette.size) }
    val t = remember(key) { Animatable(0f) }
    LaunchedEffect(key) { t.animateTo(1f, tween(CONFETTI_MS, easing = LinearEasing)) }

    // Once the animation reaches 1, the Canvas is skipped, so a finished burst draws nothing.
    if (t.value >= 1f) return
    Canvas(modifier) {
        val progress = t.value
        val seconds = progress * CONFETTI_MS / MS
        // Alpha stays full for the first 70% and then falls linearly, for example progress 0.85
        // gives 0.15 / 0.3 = 0.5.
        val alpha = if (progress < FADE_FROM) 1f else (1f - progress) / (1f - FADE_FROM)
        val w = size.width
        val h = size.height
        val longSide = max(w, h)
        val ox = w * origin.x
        val oy = h * origin.y
        val pw = 7.dp.toPx()
        bits.forEach { b ->
            val px = ox + b.v.x * longSide * seconds
            // Velocities are fractions of the longer side per second, with half-gravity-t² added.
            // At 1.5 s on a 1000 px side, gravity adds 1.9 × 1000 × 2.25 / 2 ≈ 2138 px downward.
            val py = oy + b.v.y * longSide * seconds + GRAVITY * longSide * seconds * seconds / 2f
            val rot = b.spin * seconds * FULL_TURN + b.angle
            withTransform({ rotate(rot, pivot = Offset(px, py)) }) {
                val width = pw * b.size
                // Width scales between 0.35 and 1 as |cos| swings, so each ribbon appears to
                // tumble at its own flip rate of 4 to 12 radians per second.
                val shrink = (0.35f + 0.65f * abs(cos(b.flip * seconds))) // fake 3D flip
                drawRect(
                    color = palette[b.color].copy(alpha = alpha),
                    topLeft = Offset(px - width * shrink / 2f, py - width * RIBBON / 2f),
                    size = Size(width * shrink, width * RIBBON),
                )
            }
        }
    }
}

private class Bit(
    val v: Offset, val spin: Float, val angle: Float, val size: Float,
    val color: Int, val flip: Float,
)

private fun confetti(seed: Long, n: Int, colors: Int): List<Bit> {
    val r = Random(seed)
    return List(n) {
        // Launch directions span 20° to 160° from the +x axis. They are negated because screen y
        // grows downward, so every particle starts upward. Speed ranges from 0.45 to 1.2.
        val angle = -(SPREAD_MIN + r.nextFloat() * SPREAD) * PI.toFloat() / HALF_TURN
        val speed = SPEED_MIN + r.nextFloat() * SPEED_RANGE
        Bit(
            v = Offset(cos(angle) * speed, sin(angle) * speed),
            spin = (r.nextFloat() * 2f - 1f),
            angle = r.nextFloat() * FULL_TURN,
            size = 0.7f + r.nextFloat() * 0.6f,
            color = r.nextInt(colors),
            flip = 4f + r.nextFloat() * 8f,
        )
    }
}

private const val MS = 1000f
private const val CONFETTI_MS = 1500
private const val GRAVITY = 1.9f
private const val SPREAD = 140f
private const val SPREAD_MIN = 20f
private const val SPEED_RANGE = 0.75f
private const val SPEED_MIN = 0.45f
private const val FULL_TURN = 360f
private const val RIBBON = 0.55f
private const val HALF_TURN = 180f
private const val FADE_FROM = 0.7f

/**
 * Shake value from [BoardMotion.shake], played once per change of [key].
 * Holds at the end of the envelope when [key] is null or motion is reduced.
 */
@Composable
fun shake(key: Any?): Float {
    val reduce = rememberReduceMotion()
    // An inactive shake starts at 1, so BoardMotion.shake receives the end of its envelope and no
    // animation runs.
    val t = remember(key) { Animatable(if (key == null || reduce) 1f else 0f) }
    LaunchedEffect(key) {
        if (key != null && !reduce) t.animateTo(1f, tween(BoardMotion.SHAKE_MS, easing = LinearEasing))
    }
    return BoardMotion.shake(t.value)
}

/**
 * A looping low-contrast flicker envelope (0.93–1.07).
 * Static (1f) when [on] is false or motion is reduced.
 */
@Composable
fun flicker(on: Boolean): Float {
    if (!on || rememberReduceMotion()) return 1f
    val transition = rememberInfiniteTransition(label = "flicker")
    // Reverse mode swings the value from 0.93 to 1.07 in 520 ms and back again, a full cycle of
    // 1040 ms.
    val value by transition.animateFloat(
        initialValue = 1f - FLICKER,
        targetValue = 1f + FLICKER,
        animationSpec = infiniteRepeatable(
            animation = tween(FLICKER_MS, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "f",
    )
    return value
}

/**
 * This is the half-amplitude of the flicker around 1.
 */
private const val FLICKER = 0.07f
private const val FLICKER_MS = 520
