/*
 * Draws one side's clock as a rounded row with a dot in that side's piece colour and the time left
 * as m:ss. While that clock runs, the whole bar switches to the primary colours.
 */
package app.garnerio.chess960.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import app.garnerio.chess960.core.Constants
import app.garnerio.chess960.ui.theme.Dimens
import app.garnerio.chess960.ui.theme.LocalRsColors
import app.garnerio.chess960.ui.theme.Palette
import app.garnerio.rules.Color

/** "m:ss"; a clock past zero reads 0:00. */
private fun clockText(ms: Long): String {
    // Negative time is clamped, so a clock that has run past zero shows 0:00 rather than a minus
    // sign.
    val t = ms.coerceAtLeast(0)
    // Minutes come from t / 60_000 and are never wrapped at 60, so 62 minutes reads 62:..; seconds
    // are the remainder mod 60, padded to two digits.
    return "%d:%02d".format(t / 60_000, t / Constants.MS_IN_SECOND % 60)
}

/** One side's clock: a dot in the side's colour and the time left, highlighted while [running]. */
@Composable
fun ClockBar(color: Color, remainingMs: Long, running: Boolean, modifier: Modifier = Modifier) {
    val colors = LocalRsColors.current
    // The background and the text colour both follow running, so the ink stays readable against
    // the primary fill.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Dimens.radius))
            .background(if (running) colors.primary else colors.surfaceRaised)
            .padding(horizontal = Dimens.spaceL, vertical = Dimens.spaceS),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        // The Spacer serves only as a 14 dp filled circle. White gets the white piece colour;
        // every other colour gets the black one.
        Spacer(
            Modifier.size(14.dp).clip(CircleShape)
                .background(if (color == Color.WHITE) Palette.pieceWhite else Palette.pieceBlack),
        )
        Text(
            clockText(remainingMs),
            color = if (running) colors.onPrimary else colors.ink,
            style = MaterialTheme.typography.headlineSmall,
        )
    }
}
