/*
 * Forwards each Boolean it receives to SettingsViewModel.setMentorPostHints, so it can be passed
 * wherever a lambda is expected.
 */
package app.garnerio.chess960.ui.screens.settings

internal class MentorPostHintsSetter(
    private val viewModel: SettingsViewModel,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        viewModel.setMentorPostHints(enabled)
    }
}
