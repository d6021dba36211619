/*
 * Adapts SettingsViewModel.setBoardTheme into a (BoardTheme) -> Unit value that settings
 * composables can take as a callback.
 */
package app.garnerio.chess960.ui.screens.settings

import app.garnerio.chess960.ui.components.BoardTheme

internal class BoardThemeSetter(
    private val viewModel: SettingsViewModel,
) : (BoardTheme) -> Unit {
    override fun invoke(theme: BoardTheme) {
        viewModel.setBoardTheme(theme)
    }
}
