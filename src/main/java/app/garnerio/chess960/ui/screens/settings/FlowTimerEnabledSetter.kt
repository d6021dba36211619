/*
 * Forwards each Boolean it receives to SettingsViewModel.setFlowTimerEnabled, so it can be passed
 * wherever a lambda is expected.
 */
package app.garnerio.chess960.ui.screens.settings

internal class FlowTimerEnabledSetter(
    private val viewModel: SettingsViewModel,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        viewModel.setFlowTimerEnabled(enabled)
    }
}
