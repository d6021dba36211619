/*
 * Draws the explanation text inside a rounded, raised card that fills the available width.
 */
package app.garnerio.chess960.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import app.garnerio.chess960.ui.theme.Dimens
import app.garnerio.chess960.ui.theme.LocalRsColors

/** A solved puzzle's written explanation, in a card. */
@Composable
fun PuzzleExplanationPanel(explain: String, modifier: Modifier = Modifier) {
    val colors = LocalRsColors.current
    // The caller's modifier comes first in the chain, so any padding it adds lands outside the
    // card, while the trailing spaceL padding sits inside the background.
    Text(
        explain,
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Dimens.radius))
            .background(colors.surfaceRaised)
            .padding(Dimens.spaceL),
        color = colors.ink,
        style = MaterialTheme.typography.bodyMedium,
    )
}
