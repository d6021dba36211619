/*
 * Turns a MusicTheme into its localized label by looking up its string resource id in the given
 * map; getValue throws if a theme has no entry.
 */
package app.garnerio.chess960.ui.screens.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import app.garnerio.chess960.core.MusicTheme

internal class MusicThemeLabel(
    private val themes: Map<MusicTheme, Int>,
) : @Composable (MusicTheme) -> String {
    @Composable
    override fun invoke(theme: MusicTheme): String = stringResource(themes.getValue(theme))
}
