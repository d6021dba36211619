package app.garnerio.chess960.ui.screens.settings

/**
 * Adapter that forwards the lively sound toggle to the view model.
 */
private class SoundLivelySetter(
    private val viewModel: SettingsViewModel,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        viewModel.setSoundLively(value)
    }
}
