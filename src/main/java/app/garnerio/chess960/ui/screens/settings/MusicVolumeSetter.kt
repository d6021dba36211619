/*
 * Wraps SettingsViewModel.setMusicVolume as a plain (Float) -> Unit callback for a volume slider.
 */
package app.garnerio.chess960.ui.screens.settings

internal class MusicVolumeSetter(
    private val viewModel: SettingsViewModel,
) : (Float) -> Unit {
    override fun invoke(value: Float) {
        viewModel.setMusicVolume(value)
    }
}
