/*
 * Draws a wrapping row of pill-shaped single-choice buttons. The text variant only passes a Text
 * slot to the general variant. The general variant picks each pill's background, border and
 * content tint, then calls the caller's slot. The caller owns the selection: it passes `selected`
 * in and updates it from `onSelect`, and a click plays the select sound before `onSelect` runs.
 */
package app.garnerio.chess960.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

import app.garnerio.chess960.ui.theme.Dimens
import app.garnerio.chess960.ui.theme.LocalRsColors

/** Minimum height of a single pill. */
private val PILL_MIN_HEIGHT = 40.dp

/**
 * Text-only variant of [ChoicePills]: each pill shows [label] of its option
 * in the pill's tint color.
 */
@Composable
fun <T> ChoicePills(
    options: List<T>,
    selected: T,
    label: @Composable (T) -> String,
    onSelect: (T) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) = ChoicePills(options, selected, onSelect, modifier, enabled) { option, color ->
    Text(
        text = label(option),
        color = color,
        style = MaterialTheme.typography.labelMedium,
    )
}

/**
 * Single-select chip row. Unlike Material [androidx.compose.material3.FilterChip]
 * it adds no leading checkmark.
 *
 * The [pill] content slot receives the pill's tint color, which depends on
 * whether the row is enabled and whether the option is selected.
 */
@Composable
fun <T> ChoicePills(
    options: List<T>,
    selected: T,
    onSelect: (T) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    pill: @Composable RowScope.(option: T, color: Color) -> Unit,
) {
    // Theme colors come from a composition local, so the pills follow whatever palette the
    // surrounding tree provides.
    val rs = LocalRsColors.current
    // A no-argument action that each pill's click handler calls before `onSelect`.
    val click = LocalUiSounds.current.select
    // Pills that do not fit on one line wrap to the next, with the same `spaceS` gap between
    // columns and between rows.
    FlowRow(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = Dimens.spaceXs),
        horizontalArrangement = Arrangement.spacedBy(Dimens.spaceS),
        verticalArrangement = Arrangement.spacedBy(Dimens.spaceS),
    ) {
        // Selection is tested with `==`, so every option equal to `selected` is highlighted, and
        // none is if `selected` is not in the list.
        options.forEach { option ->
            val active = option == selected
            // The disabled check comes first, so a disabled pill that is selected still gets
            // `inkSoft` text even though its background stays `primary`.
            val content = when {
                !enabled -> rs.inkSoft
                active -> rs.onPrimary
                else -> rs.ink
            }
            // Plays the select sound before reporting the choice.
            val onClick = remember(click, onSelect, option) {
                { click(); onSelect(option) }
            }
            // `clip` comes before `background` and `selectable`, so both the fill and the press
            // ripple are rounded. `defaultMinSize` comes before `padding`, so the 40dp minimum
            // counts the padding too.
            Row(
                modifier = Modifier
                    .clip(CircleShape)
                    .background(if (active) rs.primary else rs.surface)
                    .border(1.dp, if (active) rs.primaryDeep else rs.outline, CircleShape)
                    .selectable(
                        selected = active,
                        enabled = enabled,
                        role = Role.RadioButton,
                        onClick = onClick,
                    )
                    .defaultMinSize(minHeight = PILL_MIN_HEIGHT)
                    .padding(
                        horizontal = Dimens.spaceL,
                        vertical = Dimens.spaceS + Dimens.spaceXs,
                    ),
                verticalAlignment = Alignment.CenterVertically,
            ) { this.pill(option, content) }
        }
    }
}
