/*
 * Draws a fixed set of emblem icons from Canvas primitives alone, with no image resources.
 * GlyphIcon reads the theme colours once, then picks one private DrawScope function per glyph.
 * Each of those functions places every point as a fraction of the canvas width or height, so the
 * icon scales to whatever size the modifier gives it. Flame, star and trophy use only theme
 * colours and ignore the tint. Check, pawn, book and person use only the tint, and the bulb mixes
 * gold with the tint.
 */
package app.garnerio.chess960.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import kotlin.math.cos
import kotlin.math.sin
import app.garnerio.chess960.ui.theme.LocalRsColors

/** The fixed set of emblem glyphs. */
enum class Glyph { FLAME, STAR, CHECK, TROPHY, BULB, PAWN, BOOK, PERSON }

/** Draws the given glyph with Canvas primitives. */
@Composable
fun GlyphIcon(
    glyph: Glyph,
    modifier: Modifier = Modifier,
    tint: Color = LocalRsColors.current.ink
) {
    // Read here, because a composition local can only be read during composition and not inside
    // the draw lambda.
    val rs = LocalRsColors.current
    Canvas(modifier) {
        when (glyph) {
            Glyph.FLAME -> flame(rs.coral, rs.gold)
            // Half the smaller side keeps the star inside a canvas that is not square.
            Glyph.STAR -> star(rs.gold, size.minDimension / 2f)
            Glyph.CHECK -> check(tint)
            Glyph.TROPHY -> trophy(rs.gold, rs.goldDeep)
            Glyph.BULB -> bulb(rs.gold, tint)
            Glyph.PAWN -> pawn(tint)
            Glyph.BOOK -> book(tint)
            Glyph.PERSON -> person(tint)
        }
    }
}

private fun DrawScope.flame(outer: Color, core: Color) {
    val w = size.width
    val h = size.height
    // The tip sits at h*(1-0.95*scale), so scale 1 puts it near 0.05h and scale 0.55 puts it near
    // 0.48h. The base stays at 0.97h either way, so the core sits on the flame's bottom.
    fun shape(scale: Float): Path = Path().apply {
        moveTo(w / 2, h * (1 - scale * 0.95f))
        cubicTo(w / 2 + w * 0.42f * scale, h * 0.35f, w / 2 + w * 0.42f * scale, h * 0.95f, w / 2, h * 0.97f)
        cubicTo(w / 2 - w * 0.42f * scale, h * 0.95f, w / 2 - w * 0.46f * scale, h * 0.5f, w / 2 - w * 0.12f * scale, h * 0.42f)
        cubicTo(w / 2 - w * 0.10f * scale, h * 0.55f, w / 2 - w * 0.02f * scale, h * 0.5f, w / 2, h * (1 - scale * 0.95f))
        close()
    }
    drawPath(shape(1f), outer)
    // Drawn second so the core paints over the outer flame.
    drawPath(shape(0.55f), core)
}

/** Five-pointed star, alternating between the outer radius and an inner one. */
private fun DrawScope.star(color: Color, r: Float, c: Offset = center) {
    val path = Path()
    // The ten vertices alternate between outer and inner radius, 36° apart. The -90° offset makes
    // k=0 point straight up, since y grows downward; k=1 then sits at -54° with radius 0.48r.
    repeat(10) { k ->
        val rr = if (k % 2 == 0) r else r * 0.48f
        val a = Math.PI * k / 5 - Math.PI / 2
        val x = c.x + (cos(a) * rr).toFloat()
        val y = c.y + (sin(a) * rr).toFloat()
        if (k == 0) path.moveTo(x, y) else path.lineTo(x, y)
    }
    path.close()
    drawPath(path, color)
}

private fun DrawScope.check(tint: Color) {
    val w = size.width
    val h = size.height
    val p = Path().apply {
        moveTo(w * 0.15f, h * 0.52f)
        lineTo(w * 0.42f, h * 0.78f)
        lineTo(w * 0.88f, h * 0.24f)
    }
    // The path stays open, so it is only drawn as a round-capped stroke, 14% of the width.
    drawPath(p, tint, style = Stroke(width = w * 0.14f, cap = StrokeCap.Round))
}

private fun DrawScope.trophy(gold: Color, deep: Color) {
    val w = size.width
    val h = size.height
    drawRoundRect(gold, Offset(w * 0.25f, h * 0.10f), Size(w * 0.5f, h * 0.45f), CornerRadius(w * 0.2f))
    drawRect(deep, Offset(w * 0.45f, h * 0.55f), Size(w * 0.1f, h * 0.2f))
    drawRoundRect(deep, Offset(w * 0.28f, h * 0.75f), Size(w * 0.44f, h * 0.14f), CornerRadius(w * 0.05f))
    // The handles are stroked rings, not filled discs, so the cup stays visible between them.
    drawCircle(gold, w * 0.13f, Offset(w * 0.22f, h * 0.28f), style = Stroke(width = w * 0.06f))
    drawCircle(gold, w * 0.13f, Offset(w * 0.78f, h * 0.28f), style = Stroke(width = w * 0.06f))
}

private fun DrawScope.bulb(gold: Color, tint: Color) {
    val r = size.minDimension * 0.3f
    val c = Offset(size.width / 2, size.height * 0.4f)
    drawCircle(gold, r, c)
    // The base starts 0.85r below the centre, so it overlaps the circle's bottom edge by 0.15r.
    drawRoundRect(tint, Offset(c.x - r * 0.5f, c.y + r * 0.85f), Size(r, r * 0.55f), CornerRadius(r * 0.15f))
}

private fun DrawScope.pawn(tint: Color) {
    val w = size.width
    val h = size.height
    drawCircle(tint, w * 0.17f, Offset(w / 2, h * 0.24f))
    val body = Path().apply {
        moveTo(w * 0.4f, h * 0.4f)
        lineTo(w * 0.6f, h * 0.4f)
        lineTo(w * 0.7f, h * 0.78f)
        lineTo(w * 0.3f, h * 0.78f)
        close()
    }
    drawPath(body, tint)
    drawRoundRect(tint, Offset(w * 0.18f, h * 0.78f), Size(w * 0.64f, h * 0.14f), CornerRadius(w * 0.05f))
}

private fun DrawScope.book(tint: Color) {
    val w = size.width
    val h = size.height
    val stroke = Stroke(width = w * 0.08f, cap = StrokeCap.Round)
    val left = Path().apply {
        moveTo(w * 0.5f, h * 0.3f)
        quadraticTo(w * 0.32f, h * 0.18f, w * 0.1f, h * 0.22f)
        lineTo(w * 0.1f, h * 0.8f)
        quadraticTo(w * 0.32f, h * 0.76f, w * 0.5f, h * 0.88f)
        close()
    }
    val right = Path().apply {
        moveTo(w * 0.5f, h * 0.3f)
        quadraticTo(w * 0.68f, h * 0.18f, w * 0.9f, h * 0.22f)
        lineTo(w * 0.9f, h * 0.8f)
        quadraticTo(w * 0.68f, h * 0.76f, w * 0.5f, h * 0.88f)
        close()
    }
    // Both pages meet at the spine, x=0.5w, and are outlined rather than filled.
    drawPath(left, tint, style = stroke)
    drawPath(right, tint, style = stroke)
}

private fun DrawScope.person(tint: Color) {
    val w = size.width
    val h = size.height
    drawCircle(tint, w * 0.2f, Offset(w / 2, h * 0.3f))
    // A 180° sweep from 180° draws the upper half of an ellipse centred at 0.9h, spanning 0.58h to
    // 0.9h, closed through its centre to form the shoulders.
    drawArc(
        tint, 180f, 180f, useCenter = true,
        topLeft = Offset(w * 0.14f, h * 0.58f),
        size = Size(w * 0.72f, h * 0.64f)
    )
}
