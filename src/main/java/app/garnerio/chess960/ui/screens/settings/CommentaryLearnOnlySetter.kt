/*
 * Forwards each Boolean it receives to SettingsViewModel.setCommentaryLearnOnly, so it can be
 * passed wherever a lambda is expected.
 */
package app.garnerio.chess960.ui.screens.settings

internal class CommentaryLearnOnlySetter(
    private val viewModel: SettingsViewModel,
) : (Boolean) -> Unit {
    override fun invoke(learnOnly: Boolean) {
        viewModel.setCommentaryLearnOnly(learnOnly)
    }
}
