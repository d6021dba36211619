package app.garnerio.chess960.ui.components

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import app.garnerio.chess960.ui.theme.Palette
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

private const val SPARK_R0 = 0.35f   // spark distance at burst start (cells)
private const val SPARK_R1 = 0.75f   // spark distance growth per unit of t (cells)
private const val SPARK_SIZE = 0.12f // spark glyph size (cells)
private const val SPARK_SPIN = 0.6   // ring rotation (rad / t)
private const val STAR_INNER = 0.45f // inner/outer radius ratio of the 5-point star

/**
 * Star-sparks fanning out in a rotating ring around [center], shrinking + fading
 * (capture burst). [t] is 0..1 progress of [BoardMotion.SPARKLE_MS].
 */
fun DrawScope.drawSparkle(center: Offset, cell: Float, t: Float) {
    val colors = listOf(Palette.gold, Palette.white, Palette.coral, Palette.goldHi)
    for (i in 0 until BoardMotion.SPARKS) {
        // Sparks sit 45° apart, and the whole ring turns 0.6 rad by t = 1.
        val a = 2.0 * PI * i / BoardMotion.SPARKS + t * SPARK_SPIN
        // Distance grows from 0.35 to 1.10 cells over the burst.
        val r = cell * (SPARK_R1 * t + SPARK_R0)
        val pos = center + Offset((cos(a) * r).toFloat(), (sin(a) * r).toFloat())
        // Size shrinks linearly to zero, while alpha 1 − t² fades slowly at first. Eight sparks
        // cycle through the four colours twice.
        drawStar(pos, cell * SPARK_SIZE * (1f - t), colors[i % colors.size].copy(alpha = 1f - t * t))
    }
}

/** 5-point star centred at [c] with outer radius [r]. */
private fun DrawScope.drawStar(c: Offset, r: Float, color: Color) {
    val path = Path()
    for (k in 0 until 10) {
        val rr = if (k % 2 == 0) r else r * STAR_INNER
        // Ten vertices 36° apart alternate between the outer and inner radius. Starting at −π/2
        // puts the first point straight up, since y grows downward.
        val a = -PI / 2 + k * PI / 5
        val p = Offset(c.x + (cos(a) * rr).toFloat(), c.y + (sin(a) * rr).toFloat())
        if (k == 0) path.moveTo(p.x, p.y) else path.lineTo(p.x, p.y)
    }
    path.close()
    drawPath(path, color)
}
