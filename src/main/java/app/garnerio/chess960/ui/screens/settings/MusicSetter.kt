/*
 * Wraps SettingsViewModel.setMusic as a plain (Boolean) -> Unit callback for a settings control.
 */
package app.garnerio.chess960.ui.screens.settings

internal class MusicSetter(
    private val viewModel: SettingsViewModel,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        viewModel.setMusic(value)
    }
}
