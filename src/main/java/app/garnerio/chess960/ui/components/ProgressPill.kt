package app.garnerio.chess960.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.garnerio.chess960.ui.theme.LocalRsColors
import app.garnerio.chess960.ui.theme.Palette

private const val GROW_MS = 650
private const val SHINE_MS = 650
private const val SHINE_DELAY_MS = 450

/** Width of the "liquid" gleam, in multiples of the bar height. */
private const val SHINE_BAND = 3.0f

private const val SHINE_ALPHA = 0.55f

private const val HIGHLIGHT_ALPHA = 0.35f

/**
 * A rounded pill progress bar over the shared track colour.
 *
 * The bar animates with a tween whenever the fraction changes (instantly when
 * reduced motion is on). When the fraction **grows**, a "liquid" highlight
 * sweeps once from the left to the right, clipped to the filled width — as the
 * bar fills up with colour, a liquid wipes across it. Purely additive.
 */
@Composable
fun ProgressPill(
    fraction: Float,
    modifier: Modifier = Modifier,
    color: Color = LocalRsColors.current.primary,
    height: Dp = 12.dp,
) {
    val reduce = rememberReduceMotion()
    val animatedFraction by animateFloatAsState(
        targetValue = fraction.coerceIn(0f, 1f),
        animationSpec = tween(if (reduce) 0 else GROW_MS),
        label = "progress",
    )
    val trackColor = LocalRsColors.current.outline

    // Liquid shine: sweeps left→right on growth after a short delay.
    val shine = remember { Animatable(1f) } // 1 = idle, nothing drawn
    // Seeded with the current fraction, so the first run of the effect sees no growth and the
    // first composition never shines.
    var lastFraction by remember { mutableFloatStateOf(fraction) }
    LaunchedEffect(fraction) {
        // Compares raw, unclamped fractions, so a rise above 1 still counts as growth even though
        // the fill stays full.
        val grew = fraction > lastFraction
        lastFraction = fraction
        if (grew && !reduce) {
            // A new fraction restarts this effect, so snapping to 0 restarts the sweep from the
            // left edge.
            shine.snapTo(0f)
            shine.animateTo(1f, tween(SHINE_MS, delayMillis = SHINE_DELAY_MS))
        }
    }

    Canvas(modifier.height(height)) {
        drawRoundRect(
            color = trackColor,
            cornerRadius = CornerRadius(size.height / 2, size.height / 2),
        )
        if (animatedFraction > 0f) {
            drawRoundRect(
                color = color,
                size = androidx.compose.ui.geometry.Size(size.width * animatedFraction, size.height),
                cornerRadius = CornerRadius(size.height / 2, size.height / 2),
            )
            // "Liquid" top highlight — a brighter band near the upper edge,
            // inset from the left by half the bar height.
            val fillW = size.width * animatedFraction
            drawRoundRect(
                color = Palette.white.copy(alpha = HIGHLIGHT_ALPHA),
                topLeft = Offset(size.height / 2, size.height * 0.2f),
                size = androidx.compose.ui.geometry.Size(
                    (fillW - size.height).coerceAtLeast(0f),
                    size.height * 0.22f,
                ),
                cornerRadius = CornerRadius(size.height / 2, size.height / 2),
            )

            // Liquid shine sweep, clipped to the filled region only.
            if (shine.value < 1f) {
                val band = size.height * SHINE_BAND
                // Moves the band from fully left of the bar (x = -band) at 0 to fully past the
                // fill (left edge at fillW) at 1. With a 12 px bar, band = 36 and fillW = 200,
                // shineX runs from -36 to 200.
                val shineX = -band + (fillW + band) * shine.value
                clipRect(0f, 0f, fillW, size.height) {
                    drawRect(
                        color = Palette.white.copy(alpha = SHINE_ALPHA),
                        topLeft = Offset(shineX, 0f),
                        size = androidx.compose.ui.geometry.Size(band, size.height),
                    )
                }
            }
        }
    }
}
