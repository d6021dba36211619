/*
 * Runs a friend challenge: create() gets a session, creates an online game, may invite the picked
 * friend, then shows a Waiting state with a share link and watches the game socket until an
 * opponent shows up. The UI state goes Setup, then Creating, then Waiting, and ends in Error, back
 * in Setup, or with the game id emitted on matched. matched replays one value, so a collector that
 * subscribes late still gets the id. waitJob and socket are shared between the wait loop and
 * cancel(), which stops the job, closes any open socket and tries to abort the game.
 */
package app.garnerio.chess960.ui.screens.challenge

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.garnerio.chess960.core.AppVisibility
import app.garnerio.chess960.data.online.OnlineRepository
import app.garnerio.chess960.push.CallPushRepository
import app.garnerio.chess960.ui.Routes
import app.garnerio.protocol.ServerMsg

import java.util.concurrent.CancellationException

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull

@HiltViewModel
class ChallengeViewModel @Inject constructor(
    private val online: OnlineRepository,
    private val callPush: CallPushRepository,
    private val visibility: AppVisibility,
) : ViewModel() {
    companion object {
        const val ERROR_EXPIRED = "expired"
        const val SIDE_WHITE = "white"
        const val SIDE_BLACK = "black"
        const val SIDE_RANDOM = "random"
        private const val VISIBILITY_POLL_MS = 1_000L
    }

    /**
     * Read once at the start of create(), so changing it later does not affect a creation already
     * running.
     */
    var friend: ChallengeFriend? = null

    private val _uiState = MutableStateFlow<ChallengeUiState>(ChallengeUiState.Setup)
    val uiState: StateFlow<ChallengeUiState> = _uiState.asStateFlow()

    private val _matched = MutableSharedFlow<String>(replay = 1)
    val matched: SharedFlow<String> = _matched.asSharedFlow()

    private var waitJob: Job? = null
    private var socket: OnlineRepository.GameSocket? = null

    fun create(initialSeconds: Int, incrementSeconds: Int, spNumber: Int?, blackSp: Int? = null, color: String = SIDE_WHITE, undoTokens: Int = 0) {
        // Repeated taps while a game is being created or waited on are ignored; from Setup or
        // Error a new attempt can start.
        if (_uiState.value is ChallengeUiState.Creating || _uiState.value is ChallengeUiState.Waiting) return
        val friend = this.friend
        _uiState.value = ChallengeUiState.Creating
        waitJob = viewModelScope.launch {
            val game = try {
                val session = online.ensureSession()
                // The time control is sent as "initial+increment", so 300 seconds with a 2 second
                // increment becomes "300+2".
                online.createGame("$initialSeconds+$incrementSeconds", spNumber, session, blackSp, color, undoTokens)
            } catch (e: CancellationException) {
                // Rethrown so that cancel() stops the coroutine instead of the UI showing an
                // Error.
                throw e
            } catch (e: Exception) {
                _uiState.value = ChallengeUiState.Error(e.message ?: "network")
                return@launch
            }
            // Refresh push state in the background.
            launch { callPush.sync() }
            // A picked friend is also invited directly; a failed invite just
            // leaves the link to share.
            val invited = friend?.let {
                runCatching {
                    val session = online.ensureSession()
                    online.inviteFriend(game.gameId, it.userId, session)
                }.onFailure { e ->
                    if (e is CancellationException) {
                        // Cancelled before Waiting was shown, so cancel() could not abort the game.
                        viewModelScope.launch {
                            runCatching {
                                val session = online.ensureSession()
                                online.abortGame(game.gameId, session)
                            }
                        }
                        throw e
                    }
                }.getOrDefault(false)
            } ?: false
            _uiState.value = ChallengeUiState.Waiting(
                game.gameId,
                Routes.CHALLENGE_DEEP_LINK.replace("{gameId}", game.gameId),
                game.yourColor,
                game.undoTokens,
                if (invited) friend?.nick else null,
            )
            waitForFriend(game.gameId)
        }
    }

    /**
     * Waits until the opponent joins. The socket is only opened while the app
     * is in the foreground; a State naming both players, a connected opponent
     * or a GameOver ends the wait.
     */
    private suspend fun waitForFriend(gameId: String) {
        // The loop ends as soon as the state leaves Waiting, for example when cancel() sets Setup.
        while (viewModelScope.isActive && _uiState.value is ChallengeUiState.Waiting) {
            // In the background no socket is opened; the loop just checks again every two seconds.
            if (!visibility.isForeground()) {
                delay(2_000L)
                continue
            }
            // If opening the socket fails, the result is null and the loop retries after the delay
            // below.
            val sock = runCatching {
                val session = online.ensureSession()
                online.openGame(gameId, session)
            }.getOrNull()
            if (sock != null) {
                socket = sock
                // Close the socket once the app leaves the foreground, which
                // also ends the wait below.
                val awayWatch = viewModelScope.launch {
                    // The foreground check runs once per second, so the socket closes within about
                    // a second of the app going to the background.
                    while (isActive && visibility.isForeground()) {
                        delay(VISIBILITY_POLL_MS)
                    }
                    runCatching { sock.close() }
                }
                val outcome = runCatching {
                    // This returns the first message that matches, or null if the stream ends
                    // without one; an exception also becomes null through getOrNull.
                    sock.incoming.firstOrNull { msg ->
                        (msg is ServerMsg.State && msg.whiteNick != null && msg.blackNick != null) ||
                            (msg is ServerMsg.OpponentStatus && msg.connected) ||
                            msg is ServerMsg.GameOver
                    }
                }.getOrNull()
                awayWatch.cancel()
                // Cleared so that cancel() does not close a socket this loop has already released.
                socket = null
                runCatching { sock.close() }
                when (outcome) {
                    // The game ended before anyone joined: the link is no longer valid.
                    is ServerMsg.GameOver -> {
                        _uiState.value = ChallengeUiState.Error(ERROR_EXPIRED)
                        return
                    }
                    null -> {} // no match or a failure: retry below
                    else -> {
                        // The state stays Waiting; the screen is expected to navigate when this id
                        // arrives.
                        _matched.emit(gameId)
                        return
                    }
                }
            }
            // Waits between attempts after a failed open or an inconclusive socket.
            delay(2_000L)
        }
    }

    /** Back out on the Waiting modal: stop waiting and release the seat. */
    fun cancel() {
        waitJob?.cancel()
        // Only a Waiting state carries a game id, so no abort is sent from here during Creating.
        // The invite step's cancellation path launches its own abort.
        val waiting = _uiState.value as? ChallengeUiState.Waiting
        val sock = socket
        socket = null
        viewModelScope.launch {
            sock?.close()
            // Best-effort abort of the open game.
            waiting?.let {
                runCatching {
                    val session = online.ensureSession()
                    online.abortGame(it.gameId, session)
                }
            }
        }
        // Set right away so the UI returns to setup while the close and abort run in the
        // background.
        _uiState.value = ChallengeUiState.Setup
    }

    /**
     * Returns from an error to setup, which lets create() run again.
     */
    fun dismissError() {
        _uiState.value = ChallengeUiState.Setup
    }
}
