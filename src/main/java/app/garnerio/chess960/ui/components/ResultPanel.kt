/*
 * Draws the result card as a centred column. The outcome kind picks the title's accent colour, the
 * emoji and subtitle rows are left out when null, and the caller's actions are added last. The
 * caller's composable lambda runs inside the same column, so its children take the column's
 * centring and spacing.
 */
package app.garnerio.chess960.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import app.garnerio.chess960.ui.theme.Dimens
import app.garnerio.chess960.ui.theme.LocalRsColors

/** How a finished game or task went, for the player. */
enum class ResultKind { SUCCESS, DRAW, FAIL }

/**
 * The end-of-game card: an optional [emoji], the [title] in the colour of [kind], an optional
 * [subtitle], then the caller's [content] (actions).
 */
@Composable
fun ResultPanel(
    kind: ResultKind,
    title: String,
    subtitle: String? = null,
    emoji: String? = null,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit = {},
) {
    val colors = LocalRsColors.current
    // Maps each outcome to its accent: SUCCESS uses the success colour, DRAW uses gold and FAIL
    // uses coral. The emoji and body text keep their own colours.
    val accent = when (kind) {
        ResultKind.SUCCESS -> colors.success
        ResultKind.DRAW -> colors.gold
        ResultKind.FAIL -> colors.coral
    }
    // The caller's modifier sits outside fillMaxWidth, clip and background, so its size or padding
    // shapes the card from outside. The final spaceL padding insets the content within the raised
    // surface.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Dimens.radius))
            .background(colors.surfaceRaised)
            .padding(Dimens.spaceL),
        verticalArrangement = Arrangement.spacedBy(Dimens.spaceS),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A null emoji or subtitle adds no child, so spacedBy puts spaceS only between the rows
        // that are actually present.
        emoji?.let { Text(it, style = MaterialTheme.typography.displaySmall) }
        Text(title, color = accent, style = MaterialTheme.typography.headlineSmall, textAlign = TextAlign.Center)
        subtitle?.let {
            Text(it, color = colors.inkSoft, style = MaterialTheme.typography.bodyMedium, textAlign = TextAlign.Center)
        }
        // Actions such as buttons are added below the text with the same spacing and horizontal
        // centring.
        content()
    }
}
