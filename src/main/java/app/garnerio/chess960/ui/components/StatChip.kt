/*
 * Draws a rounded capsule holding a glyph and a value, which is tappable only when a click handler
 * is given. The glyph's layout box stays a fixed size while a draw-time layer rescales it using
 * the value returned by flicker.
 */
package app.garnerio.chess960.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp

import app.garnerio.chess960.ui.theme.Dimens
import app.garnerio.chess960.ui.theme.LocalRsColors

/**
 * Layout size of the glyph box; scaling in graphicsLayer changes only drawing, so the chip never
 * resizes.
 */
private val ICON = 20.dp

/** A small rounded capsule: a pixel glyph followed by a value. */
@Composable
fun StatChip(
    glyph: Glyph,
    text: String,
    modifier: Modifier = Modifier,
    tint: Color = LocalRsColors.current.ink,
    onClick: (() -> Unit)? = null,
) {
    // Clip comes before background so the fill is rounded, and clickable comes before padding so
    // the padded area is also tappable.
    Row(
        modifier = modifier
            .clip(CircleShape)
            .background(LocalRsColors.current.surfaceRaised)
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(horizontal = Dimens.spaceM, vertical = Dimens.spaceXs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Only the flame glyph flickers; the scale pivots on the bottom edge.
        val flicker = flicker(glyph == Glyph.FLAME)
        GlyphIcon(
            glyph,
            Modifier
                .size(ICON)
                .graphicsLayer {
                    // Width moves opposite to height, so flicker 1.1f gives scaleX 0.9f and scaleY
                    // 1.1f, and 1f leaves the glyph unscaled.
                    scaleX = 2f - flicker
                    scaleY = flicker
                    transformOrigin = TransformOrigin(0.5f, 1f)
                },
        )
        // The leading space separates the value from the glyph.
        Text(
            text = " $text",
            style = MaterialTheme.typography.titleSmall,
            color = tint,
        )
    }
}
