package app.garnerio.chess960.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import app.garnerio.chess960.ui.theme.Dimens
import app.garnerio.chess960.ui.theme.LocalRsColors

/** Alpha applied to the outline colour used as the shadow of a disabled button. */
private const val DISABLED_RIM_ALPHA = 0.7f

/**
 * A raised button over a shadow in a deeper colour. The label is upper-cased and centred; a disabled
 * button is drawn in the outline colour with a soft ink label.
 */
@Composable
fun RsButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    color: Color = LocalRsColors.current.primary,
    deep: Color = LocalRsColors.current.primaryDeep,
    content: Color = LocalRsColors.current.onPrimary,
    enabled: Boolean = true,
    leading: (@Composable RowScope.() -> Unit)? = null,
) {
    val colors = LocalRsColors.current
    // When disabled, the caller's color and deep are ignored: the face takes the outline colour
    // and the shadow the same colour at reduced alpha, so every disabled button looks alike.
    RsRaisedSurface(
        onClick,
        if (enabled) color else colors.outline,
        if (enabled) deep else colors.outline.copy(alpha = DISABLED_RIM_ALPHA),
        modifier,
        enabled,
    ) {
        // The minimum row height leaves buttonDepth out of buttonHeight, for the raised offset
        // drawn by the surface.
        Row(
            modifier =
                Modifier.fillMaxWidth()
                    .defaultMinSize(minHeight = Dimens.buttonHeight - Dimens.buttonDepth)
                    .padding(horizontal = Dimens.spaceL),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Leading content, if any, sits left of the label, and both are centred together as
            // one group.
            leading?.invoke(this)
            // A disabled label ignores content and uses inkSoft.
            Text(
                text.uppercase(),
                color = if (enabled) content else colors.inkSoft,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.labelLarge,
            )
        }
    }
}

/** A secondary counterpart to [RsButton]: surface-coloured, with an outline shadow and a primary label. */
@Composable
fun RsGhostButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    val colors = LocalRsColors.current
    // When disabled, this looks exactly like a disabled RsButton.
    RsButton(
        text = text,
        onClick = onClick,
        modifier = modifier,
        color = colors.surface,
        deep = colors.outline,
        content = colors.primary,
        enabled = enabled,
    )
}
