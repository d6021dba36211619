/*
 * Renders a settings control for picking a board theme from every BoardTheme entry. Each card
 * pairs a Canvas-drawn checker preview, built from the theme's light and dark colors, with the
 * theme's label. The caller owns the selection: it passes the current theme in and receives taps
 * through onSelect. The picker keeps no state of its own, so a card only shows as selected once
 * the caller passes that theme back.
 */
package app.garnerio.chess960.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.garnerio.chess960.ui.theme.Dimens
import app.garnerio.chess960.ui.theme.LocalRsColors

/**
 * Cells per side of the preview; each cell's size is the canvas width divided by this, so the grid
 * exactly fills the swatch.
 */
private const val SWATCH_CELLS = 4
private val SELECTED_BORDER = 3.dp

/**
 * A choice of [BoardTheme]s, one selectable card per theme showing a 4x4 checker preview of the
 * theme's [BoardTheme.light] and [BoardTheme.dark] squares plus its label. Cards use the
 * radio-button role; the selected card gets a thicker coral border and stronger label color.
 */
@Composable
fun BoardThemePicker(
    selected: BoardTheme,
    onSelect: (BoardTheme) -> Unit,
    modifier: Modifier = Modifier,
) {
    val rs = LocalRsColors.current
    FlowRow(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(Dimens.spaceM),
        verticalArrangement = Arrangement.spacedBy(Dimens.spaceS),
    ) {
        // entries keeps declaration order, so CLASSIC comes first and the cards match the enum
        // order.
        BoardTheme.entries.forEach { theme ->
            val on = theme == selected
            val swatchShape = RoundedCornerShape(Dimens.spaceS)
            // The card is slightly wider than the swatch to give the label room, and selectable
            // makes the whole card, swatch and label together, a single tap target.
            Column(
                modifier = Modifier
                    .width(Dimens.boardSwatch + Dimens.spaceS)
                    .selectable(
                        selected = on,
                        onClick = { onSelect(theme) },
                        role = Role.RadioButton,
                    ),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Clipping to the rounded shape keeps the corner squares inside the curve, and the
                // border is drawn within the same shape.
                Canvas(
                    modifier = Modifier
                        .size(Dimens.boardSwatch)
                        .clip(swatchShape)
                        .border(
                            if (on) SELECTED_BORDER else 1.dp,
                            if (on) rs.coral else rs.outline,
                            swatchShape,
                        ),
                ) {
                    // Width serves both axes because size() makes the swatch square; a canvas 64
                    // px wide gives 16 px cells.
                    val cell = size.width / SWATCH_CELLS
                    for (col in 0 until SWATCH_CELLS) {
                        for (row in 0 until SWATCH_CELLS) {
                            // Even col+row sums are light: (0,0) light, (1,0) dark, (1,1) light,
                            // which alternates the colors like a chessboard.
                            val fill = if ((col + row) % 2 == 0) theme.light else theme.dark
                            drawRect(fill, Offset(col * cell, row * cell), Size(cell, cell))
                        }
                    }
                }
                // One line with an ellipsis keeps a long translated label from making its card
                // taller than the rest.
                Text(
                    text = stringResource(theme.label),
                    color = if (on) rs.ink else rs.inkSoft,
                    style = MaterialTheme.typography.labelSmall,
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.padding(top = Dimens.spaceXs),
                )
            }
        }
    }
}
