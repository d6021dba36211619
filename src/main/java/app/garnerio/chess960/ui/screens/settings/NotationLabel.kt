/*
 * Looks up a NotationStyle's string resource id in the given map and resolves it to localized text
 * during composition.
 */
package app.garnerio.chess960.ui.screens.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import app.garnerio.chess960.ui.components.NotationStyle

/** Display label for a [NotationStyle] value. */
internal class NotationLabel(
    private val notations: Map<NotationStyle, Int>,
) {
    @Composable
    operator fun invoke(notation: NotationStyle): String {
        // getValue throws NoSuchElementException for any style missing from the map.
        val resId = notations.getValue(notation)
        return stringResource(resId)
    }
}
