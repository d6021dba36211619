/*
 * Wraps SettingsViewModel.setSoundLively as a plain (Boolean) -> Unit callback for a settings
 * toggle.
 */
package app.garnerio.chess960.ui.screens.settings

internal class SoundLivelySetter(
    private val viewModel: SettingsViewModel,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        viewModel.setSoundLively(value)
    }
}
