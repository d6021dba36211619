/*
 * Wraps SettingsViewModel.setMoveHaptics as a plain (Boolean) -> Unit callback for a settings
 * control.
 */
package app.garnerio.chess960.ui.screens.settings

internal class MoveHapticsSetter(
    private val viewModel: SettingsViewModel,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        viewModel.setMoveHaptics(value)
    }
}
