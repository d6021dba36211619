/*
 * Looks up a ThemeMode's string resource id in the given map and resolves it to localized text
 * during composition.
 */
package app.garnerio.chess960.ui.screens.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import app.garnerio.chess960.ui.theme.ThemeMode

/** Display label for a [ThemeMode] value. */
internal class ThemeLabel(
    private val themes: Map<ThemeMode, Int>,
) {
    @Composable
    operator fun invoke(theme: ThemeMode): String {
        // getValue throws NoSuchElementException for any mode missing from the map.
        val resId = themes.getValue(theme)
        return stringResource(resId)
    }
}
