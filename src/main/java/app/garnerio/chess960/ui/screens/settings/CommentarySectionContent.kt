/*
 * Renders the commentary part of the settings screen. It reads the commentary fields from the
 * shared GameSettings state and passes them to CommentarySection, together with the view model's
 * commentator list and three setter callbacks. Because uiState.value is read inside the
 * composable, Compose recomposes it whenever that state changes.
 */
package app.garnerio.chess960.ui.screens.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import app.garnerio.chess960.data.GameSettings

internal class CommentarySectionContent(
    private val viewModel: SettingsViewModel,
    private val uiState: State<GameSettings>,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        val commentaryEnabled = uiState.value.commentaryEnabled
        val commentaryLearnOnly = uiState.value.commentaryLearnOnly
        val commentator = uiState.value.commentator
        val commentators = viewModel.commentators
        // Each remember is keyed on viewModel, so the same setter instances survive recompositions
        // and CommentarySection receives stable callbacks; a different viewModel builds new ones.
        val onCommentaryEnabled =
            remember(viewModel) { CommentaryEnabledSetter(viewModel) }
        val onCommentaryLearnOnly =
            remember(viewModel) { CommentaryLearnOnlySetter(viewModel) }
        val onCommentator =
            remember(viewModel) { CommentatorSetter(viewModel) }
        CommentarySection(
            commentaryEnabled = commentaryEnabled,
            commentaryLearnOnly = commentaryLearnOnly,
            commentator = commentator,
            commentators = commentators,
            onCommentaryEnabled = onCommentaryEnabled,
            onCommentaryLearnOnly = onCommentaryLearnOnly,
            onCommentator = onCommentator,
        )
    }
}
