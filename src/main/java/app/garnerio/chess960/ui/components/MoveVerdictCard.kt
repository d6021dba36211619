/*
 * Renders a LiveVerdict as one rounded row, with the move's class badge at the start and its score
 * text at the far end.
 */
package app.garnerio.chess960.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import app.garnerio.chess960.engine.live.LiveVerdict
import app.garnerio.chess960.ui.theme.Dimens
import app.garnerio.chess960.ui.theme.LocalRsColors

/** The grade of the last move: its class badge and the loss / eval after it. */
@Composable
fun MoveVerdictCard(verdict: LiveVerdict, modifier: Modifier = Modifier) {
    // The row fills its width, so SpaceBetween pushes the text to the opposite edge whatever the
    // badge's width.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Dimens.radius))
            .background(LocalRsColors.current.surfaceRaised)
            .padding(horizontal = Dimens.spaceL, vertical = Dimens.spaceS),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The card shows only the class, the centipawn loss and the evaluation after the move from
        // White's side. The verdict's mate and comment fields are not shown here.
        ClassBadge(verdict.moveClass)
        Text(
            moveScoreText(verdict.lossCp, verdict.evalAfterWhiteCp, verdict.moveClass),
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}
