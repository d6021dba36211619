package app.garnerio.chess960.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.garnerio.chess960.R
import app.garnerio.chess960.ui.theme.LocalRsColors
import app.garnerio.chess960.ui.theme.Palette
import app.garnerio.chess960.ui.theme.nunito

private val EMBOSS_OFFSET = 1.dp

// Empty coin ring alpha, a little stronger on the dark theme.
private const val EMPTY_ALPHA = 0.5f
private const val EMPTY_ALPHA_DARK = EMPTY_ALPHA + 0.1f

// Highlight sits up-left, off center, for a slight 3D read.
private const val HIGHLIGHT_X = -0.35f
private const val HIGHLIGHT_Y = -0.4f
private const val BODY_STOP = 0.45f
// Glint band sweeps diagonally across the coin, brightest at its middle.
private const val GLINT_ALPHA = 0.9f
private const val GLINT_SPAN = 4f
private const val GRADIENT_RADIUS = 1.5f

/**
 * The Undo currency coin: gold disc with a letter, or a dashed ring when [empty].
 */
@Composable
fun UndoCoin(
    modifier: Modifier = Modifier,
    size: Dp = undoCoinSize(),
    empty: Boolean = false,
    glint: Float = 0f, // 0..1 gold sweep, 0/1 = off. Full coin only.
) {
    val textMeasurer = rememberTextMeasurer()
    val density = LocalDensity.current
    val label = stringResource(R.string.undo_coin_letter)

    // Measure the letter again only when measurer, density, size or text change.
    val letter = remember(textMeasurer, density, size, label) {
        textMeasurer.measure(
            text = label,
            style = TextStyle(
                fontSize = with(density) { (size * UndoCoinGeometry.LETTER_FONT_FRACTION).toSp() },
                fontWeight = FontWeight.Black,
                fontFamily = nunito,
            ),
        )
    }
    val embossPx = with(density) { EMBOSS_OFFSET.toPx() }
    val isDark = LocalRsColors.current.dark

    Canvas(modifier.size(size)) {
        if (empty) {
            val alpha = if (isDark) EMPTY_ALPHA_DARK else EMPTY_ALPHA
            val stroke = if (isDark) Palette.gold else Palette.goldStroke
            drawEmptyCoin(stroke.copy(alpha = alpha))
        } else {
            drawGoldCoin(letter, embossPx, glint)
        }
    }
}

/** Coin size for the current screen's smallest width. */
@Composable
fun undoCoinSize(): Dp =
    UndoCoinGeometry.sizeFor(LocalConfiguration.current.smallestScreenWidthDp)

/** Gradient disc, embossed letter, rim, and a one-shot diagonal [glint] sweep. */
private fun DrawScope.drawGoldCoin(letter: TextLayoutResult, emboss: Float, glint: Float) {
    val half = size.minDimension / 2f
    // 0.9 of half leaves room for the shadow: its lowest point is 0.07 + 0.9 = 0.97 of half below
    // center, inside the canvas.
    val radius = half * UndoCoinGeometry.BODY
    // The coin sits slightly above the canvas center.
    val coinCenter = center - Offset(0f, half * UndoCoinGeometry.BODY_LIFT)

    // Contact shadow.
    drawCircle(Palette.coinShadow, radius, center + Offset(0f, UndoCoinGeometry.SHADOW_DROP * half))

    // Body gradient, lit from the top-left.
    val body = Brush.radialGradient(
        0f to Palette.goldHi,
        BODY_STOP to Palette.gold,
        1f to Palette.goldShade,
        center = coinCenter + Offset(HIGHLIGHT_X * radius, HIGHLIGHT_Y * radius),
        radius = radius * GRADIENT_RADIUS,
    )
    drawCircle(body, radius, coinCenter)

    // Rim, inset by half its width.
    val rim = radius * UndoCoinGeometry.RIM
    // A stroke is centered on its path, so at radius - rim/2 its outer edge meets the disc edge
    // rather than spilling past it.
    drawCircle(Palette.goldStroke, radius - rim / 2f, coinCenter, style = Stroke(rim))

    // Faint inner ring.
    drawCircle(
        Palette.goldHi.copy(alpha = UndoCoinGeometry.INNER_RING_ALPHA),
        radius * UndoCoinGeometry.INNER_RING,
        coinCenter,
        style = Stroke(radius * UndoCoinGeometry.INNER_RING_WIDTH),
    )

    // Engraved letter: a light emboss copy shifted down, the dark letter on top. The cap box
    // is centered on the coin: measured width horizontally, approximate cap height vertically.
    val capHeight = letter.layoutInput.style.fontSize.toPx() * UndoCoinGeometry.CAP_HEIGHT
    val topLeft = Offset(
        coinCenter.x - letter.size.width / 2f,
        coinCenter.y + capHeight / 2f - letter.firstBaseline,
    )
    drawText(letter, color = Palette.goldEmboss, topLeft = topLeft + Offset(0f, emboss))
    drawText(letter, color = Palette.goldStrokeDark, topLeft = topLeft)

    // Glint pass: narrow lighter diagonal band swept across the coin.
    if (glint > 0f && glint < 1f) {
        // Band offset runs from -2 radii at glint 0 through 0 at 0.5 to +2 radii at 1, so the band
        // starts and ends clear of the disc. At glint 0.25 it sits at -1 radius.
        val start = (GLINT_SPAN * glint - 2f) * radius // band crosses the coin during sweep
        val band = Brush.linearGradient(
            0f to Color.Transparent,
            0.5f to Palette.goldEmboss.copy(alpha = GLINT_ALPHA),
            1f to Color.Transparent,
            start = coinCenter + Offset(start - radius / 2f, start - radius / 2f),
            end = coinCenter + Offset(radius / 2f + start, radius / 2f + start),
        )
        drawCircle(band, radius, coinCenter)
    }
}

// Dashed ring, slightly above center to match the gold coin.
// No gradient, no fill, no glyph.
private fun DrawScope.drawEmptyCoin(color: Color) {
    val radius = size.minDimension / 2f
    val stroke = radius * UndoCoinGeometry.EMPTY_STROKE
    // Subtracting half the stroke keeps the ring's outer edge at 0.9 of half, the gold disc's
    // radius.
    val inset = radius * UndoCoinGeometry.BODY - stroke / 2f
    val dashes = UndoCoinGeometry.EMPTY_DASHES
    val circumference = 2f * Math.PI.toFloat() * inset
    // Each of the 12 periods is 55% dash and 45% gap, and they sum to the circumference, so the
    // pattern closes with no short dash.
    val dash = circumference / dashes * UndoCoinGeometry.EMPTY_DASH_FILL
    drawCircle(
        color = color,
        radius = inset,
        center = center - Offset(0f, radius * UndoCoinGeometry.BODY_LIFT),
        style = Stroke(stroke, pathEffect = PathEffect.dashPathEffect(floatArrayOf(dash, circumference / dashes - dash))),
    )
}
