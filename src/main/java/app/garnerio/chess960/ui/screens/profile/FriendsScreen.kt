/*
 * Renders a friends screen from FriendsViewModel's uiState, recomposing whenever a new state
 * snapshot arrives. Typing and the add button go to the view model through onNickChange and
 * sendRequest, as do accept and remove, while join and challenge are passed back to the caller
 * through onJoin and onChallenge. The status lines, the invite rows and the friend cards all come
 * from the same snapshot. FriendCard turns one FriendEntry into a row whose label, colour and
 * buttons depend on its status string and online flag.
 */
package app.garnerio.chess960.ui.screens.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.garnerio.chess960.R
import app.garnerio.chess960.ui.theme.Palette
import app.garnerio.protocol.FriendEntry

/**
 * Friends list. Send a request by nick, accept incoming ones, join game
 * invites and see who is online.
 */
@Composable
fun FriendsScreen(
    onChallenge: (userId: String, nick: String) -> Unit = { _, _ -> },
    onJoin: (gameId: String) -> Unit = { _ -> },
    viewModel: FriendsViewModel = hiltViewModel(),
) {
    // The flow is collected only while the lifecycle is at least STARTED, so state emitted while
    // the screen is stopped is not collected until it restarts.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    Scaffold(modifier = Modifier.fillMaxSize()) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(20.dp),
        ) {
            Text(
                stringResource(R.string.friends_title),
                style = MaterialTheme.typography.headlineMedium,
            )
            Spacer(Modifier.height(12.dp))

            Row(verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(
                    value = state.nickInput,
                    onValueChange = { viewModel.onNickChange(it) },
                    label = { Text(stringResource(R.string.friends_nick)) },
                    modifier = Modifier.weight(1f),
                )
                // Padding on a Spacer with no size of its own applies on every side, so this
                // leaves an 8dp gap between the field and the button.
                Spacer(Modifier.padding(4.dp))
                Button(onClick = { viewModel.sendRequest() }) {
                    Text(stringResource(R.string.friends_add))
                }
            }
            // The sent and error flags are checked separately, so both lines appear together if
            // both are set.
            if (state.requestSent) {
                Text(
                    stringResource(R.string.friends_request_sent),
                    color = Palette.success,
                )
            }
            if (state.error) {
                Text(
                    stringResource(R.string.online_error),
                    color = Palette.coral,
                )
            }
            Spacer(Modifier.height(12.dp))

            if (state.invites.isNotEmpty()) {
                Text(
                    stringResource(R.string.friends_invites_title),
                    style = MaterialTheme.typography.titleMedium,
                )
                // Each invite row shows the sender, time control and position, plus a button that
                // joins that invite's game.
                state.invites.forEach { inv ->
                    // Black's start position is only shown when it differs from White's.
                    val sp = inv.blackSp?.takeIf { it != inv.spNumber }
                    // For example, spNumber 518 with blackSp 200 gives "518/200", while blackSp of
                    // null or 518 gives just "518".
                    val pos = "${inv.spNumber}" + (sp?.let { "/$it" } ?: "")
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            stringResource(
                                R.string.friends_invite_line,
                                inv.fromNick,
                                inv.timeControl,
                                pos,
                            ),
                            style = MaterialTheme.typography.bodyMedium,
                            modifier = Modifier.weight(1f),
                        )
                        // Joining is left entirely to the caller; nothing on this screen calls the
                        // view model or removes the invite when it is pressed.
                        Button(onClick = { onJoin(inv.gameId) }) {
                            Text(stringResource(R.string.friends_invite_play))
                        }
                    }
                }
                Spacer(Modifier.height(12.dp))
            }

            // The empty message waits until loading is false, so an empty list during a load shows
            // nothing.
            if (!state.loading && state.friends.isEmpty()) {
                Text(
                    stringResource(R.string.friends_empty),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            LazyColumn {
                // The key is requestId when there is one, otherwise userId, and it must be unique
                // across the list because Compose throws on duplicate keys. Remove sends the same
                // id, while accept does nothing for an entry without a requestId.
                items(state.friends, key = { it.requestId ?: it.userId }) { f ->
                    FriendCard(
                        f,
                        onAccept = { f.requestId?.let { viewModel.accept(it) } },
                        onRemove = { viewModel.remove(f.requestId ?: f.userId) },
                        onChallenge = { onChallenge(f.userId, f.nick) },
                    )
                }
            }
        }
    }
}

/**
 * One friend row: nick and presence label, plus accept (incoming requests),
 * challenge (accepted friends) and remove actions.
 */
@Composable
private fun FriendCard(
    f: FriendEntry,
    onAccept: () -> Unit,
    onRemove: () -> Unit,
    onChallenge: () -> Unit,
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
    ) {
        Row(
            modifier = Modifier.padding(12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(f.nick, style = MaterialTheme.typography.titleSmall)
                // The pending statuses are checked before the online flag, so a pending entry
                // shows its request label even when the friend is online.
                val labelRes: Int =
                    if (f.status == "pending_incoming") {
                        R.string.friends_incoming
                    } else if (f.status == "pending_outgoing") {
                        R.string.friends_outgoing
                    } else if (f.online) {
                        R.string.friends_online
                    } else {
                        R.string.friends_offline
                    }
                val label = stringResource(labelRes)
                // The colour depends only on the online flag. An online user with a pending
                // request therefore gets the request label in the success colour.
                val labelColor: androidx.compose.ui.graphics.Color =
                    if (f.online) {
                        Palette.success
                    } else {
                        MaterialTheme.colorScheme.onSurfaceVariant
                    }
                Text(
                    label,
                    style = MaterialTheme.typography.bodySmall,
                    color = labelColor,
                )
            }
            // Accept appears only for pending_incoming and Challenge only for accepted. A
            // pending_outgoing entry, or any other status, gets just Remove.
            if (f.status == "pending_incoming") {
                TextButton(onClick = onAccept) {
                    Text(stringResource(R.string.friends_accept))
                }
            }
            if (f.status == "accepted") {
                TextButton(onClick = onChallenge) {
                    Text(stringResource(R.string.friends_challenge))
                }
            }
            // Remove is shown for every entry whatever its status, so the same button covers
            // dropping a friend and dropping a request.
            TextButton(onClick = onRemove) {
                Text(stringResource(R.string.friends_remove))
            }
        }
    }
}
