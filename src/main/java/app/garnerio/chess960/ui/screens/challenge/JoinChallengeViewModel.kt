package app.garnerio.chess960.ui.screens.challenge

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.garnerio.chess960.data.online.OnlineRepository
import app.garnerio.chess960.data.online.OnlineSession

import dagger.hilt.android.lifecycle.HiltViewModel

import java.util.concurrent.CancellationException

import javax.inject.Inject

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Joins the game named by a deep link and decides where the player goes next:
 * into the game, into spectating, into a replay, or to an error.
 */
@HiltViewModel
class JoinChallengeViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val online: OnlineRepository,
) : ViewModel() {

    /**
     * A missing "gameId" argument throws when the view model is built.
     */
    private val gameId: String = requireNotNull(savedStateHandle["gameId"])

    private val _uiState = MutableStateFlow<JoinUiState>(JoinUiState.Joining)
    val uiState: StateFlow<JoinUiState> = _uiState.asStateFlow()

    /**
     * Replays the latest target, so one emitted while nothing collects is still delivered.
     */
    private val _target = MutableSharedFlow<JoinTarget>(replay = 1)
    val target: SharedFlow<JoinTarget> = _target.asSharedFlow()

    init {
        viewModelScope.launch {
            try {
                val session = online.ensureSession()
                try {
                    // Transient network faults get three tries before they
                    // are reported.
                    joinWithRetry(session)
                    _target.emit(JoinTarget.Play(gameId))
                } catch (e: OnlineRepository.ApiException) {
                    when (e.code) {
                        CODE_UPDATE_REQUIRED ->
                            _uiState.value = JoinUiState.Error(CODE_UPDATE_REQUIRED)
                        CODE_FULL -> _target.emit(JoinTarget.Watch(gameId))
                        // Already seated in their own game, so it opens for play.
                        CODE_OWN_GAME -> _target.emit(JoinTarget.Play(gameId))
                        // A game that cannot be joined may have finished;
                        // check whether it can be replayed.
                        CODE_NOT_FOUND -> resolveFinished(session)
                        else -> _uiState.value = JoinUiState.Error(e.code)
                    }
                }
            } catch (e: CancellationException) {
                // Rethrown so cancelling viewModelScope never ends as an Error state.
                throw e
            } catch (e: Exception) {
                // Also catches ensureSession failures; a null message is shown as "network".
                _uiState.value = JoinUiState.Error(e.message ?: "network")
            }
        }
    }

    /** Up to [JOIN_ATTEMPTS] tries at [JOIN_RETRY_MS] spacing; only network
     *  faults retry — API errors and cancellation surface immediately. */
    private suspend fun joinWithRetry(session: OnlineSession) {
        // Two guarded tries, then an unguarded last one; at most 2 × 1500 ms = 3000 ms of waiting.
        repeat(JOIN_ATTEMPTS - 1) {
            try {
                online.joinGame(gameId, session = session)
                // Non-local return: leaves joinWithRetry and skips the final attempt.
                return
            } catch (e: OnlineRepository.ApiException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                delay(JOIN_RETRY_MS)
            }
        }
        // Let the final attempt's failure propagate to the outer catch.
        online.joinGame(gameId, session = session)
    }

    private suspend fun resolveFinished(session: OnlineSession) {
        val info = runCatching { online.gameInfo(gameId, session = session) }
        // Non-API failures fall through to not found; only ApiException codes are read.
        val failure = info.exceptionOrNull() as? OnlineRepository.ApiException
        val response = info.getOrNull()
        when {
            // A non-null result means the game finished, so it opens as a replay.
            response?.result != null -> _target.emit(JoinTarget.Replay(gameId))
            // Only "expired" is reported as such; every other outcome reads as not found.
            failure?.code == CODE_EXPIRED -> _uiState.value = JoinUiState.Error(CODE_EXPIRED)
            else -> _uiState.value = JoinUiState.Error(CODE_NOT_FOUND)
        }
    }

    companion object {
        const val CODE_NOT_FOUND = "not_found"
        const val CODE_FULL = "full"
        const val CODE_OWN_GAME = "own_game"
        const val CODE_EXPIRED = "expired"
        const val CODE_UPDATE_REQUIRED = "update_required"
        const val CODE_BLOCKED = "blocked"

        /**
         * Below 1 still makes one attempt; repeat then runs zero times.
         */
        private const val JOIN_ATTEMPTS = 3
        private const val JOIN_RETRY_MS = 1500L
    }
}
