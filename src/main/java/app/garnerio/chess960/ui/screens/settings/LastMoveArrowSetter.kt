/*
 * Exposes SettingsViewModel.setLastMoveArrow as a (Boolean) -> Unit callback object.
 */
package app.garnerio.chess960.ui.screens.settings

internal class LastMoveArrowSetter(
    private val viewModel: SettingsViewModel,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        viewModel.setLastMoveArrow(enabled)
    }
}
