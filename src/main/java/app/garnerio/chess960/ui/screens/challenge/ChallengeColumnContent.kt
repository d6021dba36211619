/*
 * Renders the body of the challenge column: a centered title, then one branch for each
 * ChallengeUiState read from the passed State. Setup shows SetupContent, whose create callback
 * sets the view model's friend and then calls create. Creating shows a spinner. Waiting shows
 * WaitingContent with a cancel callback. Error shows a message and a retry button that calls
 * dismissError.
 */
package app.garnerio.chess960.ui.screens.challenge

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.garnerio.chess960.R
import app.garnerio.chess960.ui.theme.Palette

@Composable
internal fun ColumnScope.ChallengeColumnContent(
    viewModel: ChallengeViewModel,
    presetSp: Int?,
    presetBlackSp: Int?,
    friendId: String?,
    friendNick: String?,
    uiDelegate: State<ChallengeUiState>,
) {
    // Reading through the delegate makes this composable recompose whenever uiDelegate's value
    // changes.
    val state by uiDelegate

    Text(
        stringResource(R.string.challenge_title),
        style = MaterialTheme.typography.headlineMedium,
        modifier = Modifier.align(Alignment.CenterHorizontally),
    )
    Spacer(Modifier.height(20.dp))

    // Binding the state to s lets the Waiting and Error branches smart-cast and read their fields.
    when (val s = state) {
        is ChallengeUiState.Setup -> {
            // The lambda is kept across recompositions and rebuilt only when the view model or
            // friend arguments change. The friend is assigned before create runs, so the create
            // call sees it. A null friendId clears the friend, and a null nick becomes an empty
            // string.
            val onCreate = remember(viewModel, friendId, friendNick) {
                { sec: Int, inc: Int, sp: Int?, blackSp: Int?, side: String, undoTokens: Int ->
                    viewModel.friend =
                        if (friendId != null) ChallengeFriend(friendId, friendNick ?: "") else null
                    viewModel.create(sec, inc, sp, blackSp, side, undoTokens)
                }
            }
            SetupContent(
                presetSp = presetSp,
                presetBlackSp = presetBlackSp,
                onCreate = onCreate,
            )
        }
        is ChallengeUiState.Creating ->
            CircularProgressIndicator(Modifier.align(Alignment.CenterHorizontally))
        is ChallengeUiState.Waiting ->
            WaitingContent(
                s,
                remember(viewModel) { { viewModel.cancel() } },
            )
        is ChallengeUiState.Error -> {
            // Only the message "expired" gets its own text; any other message shows the generic
            // online error.
            Text(
                stringResource(if (s.message == "expired") R.string.challenge_expired else R.string.online_error),
                color = Palette.coral,
                modifier = Modifier.align(Alignment.CenterHorizontally),
            )
            TextButton(
                onClick = remember(viewModel) { { viewModel.dismissError() } },
                modifier = Modifier.align(Alignment.CenterHorizontally),
                content = {
                    Text(stringResource(R.string.puzzle_retry))
                },
            )
        }
    }
}
