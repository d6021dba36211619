/*
 * Exposes SettingsViewModel.setCallAlerts as a (Boolean) -> Unit callback object.
 */
package app.garnerio.chess960.ui.screens.settings

internal class CallAlertsSetter(
    private val viewModel: SettingsViewModel,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        viewModel.setCallAlerts(enabled)
    }
}
