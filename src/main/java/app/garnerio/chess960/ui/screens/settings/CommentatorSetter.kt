/*
 * Turns SettingsViewModel.setCommentator into a (String) -> Unit callback that passes the
 * commentator string through unchanged.
 */
package app.garnerio.chess960.ui.screens.settings

internal class CommentatorSetter(
    private val viewModel: SettingsViewModel,
) : (String) -> Unit {
    override fun invoke(commentator: String) {
        viewModel.setCommentator(commentator)
    }
}
