package app.garnerio.chess960.ui.screens.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.garnerio.chess960.data.online.OnlineRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Owns the Friends screen state + the add/accept/remove calls. */
@HiltViewModel
class FriendsViewModel @Inject constructor(
    private val online: OnlineRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(FriendsUiState())
    val uiState: StateFlow<FriendsUiState> = _uiState.asStateFlow()

    init { refresh() }

    /** Reloads friends + incoming invites; a failed invite load falls back to an empty list, any other failure sets the error flag. */
    fun refresh() {
        viewModelScope.launch {
            runCatching {
                val s = online.ensureSession()
                online.friends(s) to runCatching { online.friendInvites(s) }.getOrDefault(emptyList())
            }.onSuccess { (friends, invites) ->
                _uiState.update { it.copy(loading = false, friends = friends, invites = invites, error = false) }
            }.onFailure {
                // Only the flags change, so the lists from the last successful load stay on
                // screen.
                _uiState.update { it.copy(loading = false, error = true) }
            }
        }
    }

    /**
     * Editing the nick clears the sent confirmation from the previous request.
     */
    fun onNickChange(value: String) = _uiState.update { it.copy(nickInput = value, requestSent = false) }

    /** Sends a friend request to the trimmed nick input, if it is not empty. */
    fun sendRequest() {
        val input = _uiState.value.nickInput.trim()
        if (input.isEmpty()) return
        viewModelScope.launch {
            // An exception here sets the error flag and leaves the typed nick in place.
            runCatching {
                val s = online.ensureSession()
                online.sendFriendRequest(input, s)
            }.onSuccess { ok ->
                _uiState.update { it.copy(requestSent = ok, nickInput = if (ok) "" else it.nickInput) }
                // Runs even when the request was rejected (ok false); only the nick clearing
                // depends on ok.
                refresh()
            }.onFailure {
                _uiState.update { it.copy(requestSent = false, error = true) }
            }
        }
    }

    fun accept(requestId: String) {
        viewModelScope.launch {
            // Failures are ignored; the refresh below shows whatever the server now holds.
            runCatching { online.acceptFriend(requestId, online.ensureSession()) }
            refresh()
        }
    }

    fun remove(requestId: String) {
        viewModelScope.launch {
            runCatching { online.removeFriend(requestId, online.ensureSession()) }
            refresh()
        }
    }
}
