/*
 * Wraps SettingsViewModel.setSoundEnabled as a plain (Boolean) -> Unit callback for a settings
 * toggle.
 */
package app.garnerio.chess960.ui.screens.settings

internal class SoundEnabledSetter(
    private val viewModel: SettingsViewModel,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        viewModel.setSoundEnabled(value)
    }
}
