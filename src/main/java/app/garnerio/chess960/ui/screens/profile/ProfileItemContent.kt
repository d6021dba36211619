/*
 * Draws the header item of the profile list: the player's name, ratings, stats, account actions
 * and the title of the game history. ProfileScreenHeader wraps each new ProfileUiState in one
 * State object and keeps a ProfileItemContent that reads that State. That object is remembered
 * against the view model and the two callbacks. Content reads ui.value during composition, so a
 * new state redraws the header without building a new content object.
 */
package app.garnerio.chess960.ui.screens.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.garnerio.chess960.R
import app.garnerio.chess960.core.Constants
import app.garnerio.chess960.ui.components.chessStringResource
import app.garnerio.chess960.ui.theme.Palette

// Header item of the profile list: name, ratings, stats, account actions and the history title.
internal class ProfileItemContent(
    private val ui: State<ProfileUiState>,
    private val viewModel: ProfileViewModel,
    private val onFriends: () -> Unit,
    private val confirmDelete: (Boolean) -> Unit,
) {
    @Composable
    fun LazyItemScope.Content() {
        Spacer(Modifier.height(16.dp))
        // profile can be null, so the title falls back to the generic profile string.
        val profile = ui.value.profile
        Text(
            text = profile?.nick ?: stringResource(R.string.profile_title),
            style = MaterialTheme.typography.headlineMedium,
        )
        if (ui.value.error) Text(stringResource(R.string.online_error), color = Palette.coral)
        Spacer(Modifier.height(8.dp))
        // A missing map or a missing key shows Constants.DEFAULT_DISPLAY_RATING. For example, a
        // map holding only "blitz" still shows the default for rapid.
        val ratings = profile?.ratings ?: emptyMap()
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            Text(chessStringResource(R.string.profile_rating_blitz, ratings["blitz"] ?: Constants.DEFAULT_DISPLAY_RATING))
            Text(chessStringResource(R.string.profile_rating_rapid, ratings["rapid"] ?: Constants.DEFAULT_DISPLAY_RATING))
        }
        // The whole stats block, with its spacer, is left out while stats is null.
        ui.value.stats?.let {
            Spacer(Modifier.height(4.dp))
            Text(chessStringResource(R.string.profile_stats, it.wins, it.draws, it.losses))
            Text(chessStringResource(R.string.profile_collection, it.spPlayed))
            Text(
                stringResource(R.string.profile_collection_hint),
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                style = MaterialTheme.typography.bodySmall,
            )
        }
        Spacer(Modifier.height(12.dp))
        val uriHandler = LocalUriHandler.current
        // A null profile is treated like a guest: it gets the sign-in hint and a button that opens
        // accountUrl() through the platform URI handler.
        if (profile == null || profile.isGuest) {
            Text(
                stringResource(R.string.profile_sign_in_hint),
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f),
                style = MaterialTheme.typography.bodySmall,
            )
            TextButton({ uriHandler.openUri(accountUrl()) }) {
                Text(stringResource(R.string.account_link_cta))
            }
        } else {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    stringResource(R.string.profile_account, profile.nick ?: ""),
                    style = MaterialTheme.typography.bodyMedium,
                )
                TextButton(viewModel::signOut) { Text(stringResource(R.string.profile_sign_out)) }
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            TextButton(onFriends) { Text(stringResource(R.string.friends_title)) }
            // The button only reports true through confirmDelete; it does not delete anything
            // itself.
            TextButton({ confirmDelete(true) }) {
                Text(stringResource(R.string.profile_delete))
            }
        }
        Spacer(Modifier.height(8.dp))
        Text(stringResource(R.string.profile_history),
            style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(4.dp))
        // The empty-history message depends only on games being empty.
        if (ui.value.games.isEmpty()) {
            Text(
                stringResource(R.string.profile_history_empty),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}

/** The header item of the profile list, drawn by [ProfileItemContent]. */
@Composable
internal fun LazyItemScope.ProfileScreenHeader(
    s: ProfileUiState,
    viewModel: ProfileViewModel,
    onFriends: () -> Unit,
    confirmDelete: (Boolean) -> Unit,
) {
    // The returned State object stays the same across recompositions while its value is updated to
    // the latest s.
    val ui = rememberUpdatedState(s)
    // A new content object is built only when the view model or a callback's identity changes.
    // Callers that pass new lambdas on every recomposition rebuild it each time.
    val content = remember(viewModel, onFriends, confirmDelete) { ProfileItemContent(ui, viewModel, onFriends, confirmDelete) }
    // Content is a member extension on LazyItemScope, so it needs both the content object and the
    // item scope as receivers.
    with(content) { Content() }
}
