/*
 * Adapts SettingsViewModel.setThemeMode into a (ThemeMode) -> Unit value that settings composables
 * can take as a callback.
 */
package app.garnerio.chess960.ui.screens.settings

import app.garnerio.chess960.ui.theme.ThemeMode

internal class ThemeModeSetter(
    private val viewModel: SettingsViewModel,
) : (ThemeMode) -> Unit {
    override fun invoke(mode: ThemeMode) {
        viewModel.setThemeMode(mode)
    }
}
