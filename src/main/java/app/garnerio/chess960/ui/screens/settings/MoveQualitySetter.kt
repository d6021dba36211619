/*
 * Exposes SettingsViewModel.setMoveQuality as a (Boolean) -> Unit callback object.
 */
package app.garnerio.chess960.ui.screens.settings

internal class MoveQualitySetter(
    private val viewModel: SettingsViewModel,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        viewModel.setMoveQuality(enabled)
    }
}
