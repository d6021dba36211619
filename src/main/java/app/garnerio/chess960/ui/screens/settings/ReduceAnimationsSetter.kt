/*
 * Forwards each Boolean it receives to SettingsViewModel.setReduceAnimations, so it can be passed
 * wherever a lambda is expected.
 */
package app.garnerio.chess960.ui.screens.settings

internal class ReduceAnimationsSetter(
    private val viewModel: SettingsViewModel,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        viewModel.setReduceAnimations(enabled)
    }
}
