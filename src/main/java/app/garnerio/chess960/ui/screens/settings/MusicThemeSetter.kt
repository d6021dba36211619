/*
 * Wraps SettingsViewModel.setMusicTheme as a (MusicTheme) -> Unit callback, so a theme selector
 * can pass its choice straight through.
 */
package app.garnerio.chess960.ui.screens.settings

import app.garnerio.chess960.core.MusicTheme

internal class MusicThemeSetter(
    private val viewModel: SettingsViewModel,
) : (MusicTheme) -> Unit {
    override fun invoke(theme: MusicTheme) {
        viewModel.setMusicTheme(theme)
    }
}
