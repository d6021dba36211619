package app.garnerio.chess960.ui.screens.profile

import app.garnerio.protocol.FriendEntry
import app.garnerio.protocol.FriendInvite

/** Pure UI state: loading flag, lists, nickname input. */
data class FriendsUiState(
    val loading: Boolean = true,
    val friends: List<FriendEntry> = emptyList(),
    val invites: List<FriendInvite> = emptyList(),
    val nickInput: String = "",
    val requestSent: Boolean = false,
    val error: Boolean = false,
)
