/*
 * Passes a Long millisecond value unchanged to SettingsViewModel.setSolutionStepMs as a (Long) ->
 * Unit callback.
 */
package app.garnerio.chess960.ui.screens.settings

internal class SolutionStepMsSetter(
    private val viewModel: SettingsViewModel,
) : (Long) -> Unit {
    override fun invoke(ms: Long) {
        viewModel.setSolutionStepMs(ms)
    }
}
