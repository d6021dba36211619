package app.garnerio.chess960.ui.screens.arena

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.garnerio.chess960.data.online.OnlineRepository
import app.garnerio.protocol.ArenaInfo
import app.garnerio.protocol.ArenaServerMsg

import dagger.hilt.android.lifecycle.HiltViewModel

import java.util.concurrent.CancellationException

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

data class ArenaLobbyUiState(
    val arena: ArenaInfo? = null,
    val joined: Boolean = false,
    val status: String? = null,
    val msLeft: Long = 0L,
    /** Nick and score, best first. */
    val standings: List<Pair<String, Int>> = emptyList(),
    val berserk: Boolean = false,
    /** Live games of the arena: id to the nicks, white first. */
    val games: Map<String, List<String>> = emptyMap(),
    val error: Boolean = false,
)

/**
 * One arena's lobby: join it, then the lobby socket streams the standings and pairs this player;
 * each pairing's game id goes to the screen. Berserk (half the clock for an extra point) is armed
 * for the next pairing.
 */
@HiltViewModel
class ArenaLobbyViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val online: OnlineRepository,
) : ViewModel() {

    private val arenaId: String = requireNotNull(savedStateHandle["arenaId"])

    private val _uiState = MutableStateFlow(ArenaLobbyUiState())
    val uiState: StateFlow<ArenaLobbyUiState> = _uiState.asStateFlow()

    /** Game id of each pairing, kept until the lobby screen takes it (it may come while the game screen is shown). */
    private val _paired = Channel<String>(Channel.CONFLATED)
    val paired: Flow<String> = _paired.receiveAsFlow()

    private var socket: OnlineRepository.ArenaSocket? = null

    private var joinJob: Job? = null

    init {
        viewModelScope.launch {
            try {
                val arena = online.arenas(online.ensureSession()).firstOrNull { it.id == arenaId }
                _uiState.update { it.copy(arena = arena, status = arena?.status, error = arena == null) }
            } catch (e: CancellationException) { throw e }
            catch (_: Exception) { _uiState.update { it.copy(error = true) } }
        }
    }

    fun join() {
        if (_uiState.value.joined || joinJob?.isActive == true) return
        joinJob = viewModelScope.launch {
            try {
                val session = online.ensureSession()
                if (!online.joinArena(arenaId, session)) {
                    _uiState.update { it.copy(error = true) }
                    return@launch
                }
                val sock = online.openArenaLobby(arenaId, session)
                socket = sock
                _uiState.update { it.copy(joined = true, error = false) }
                sock.incoming.collect { msg ->
                    when (msg) {
                        is ArenaServerMsg.Standings -> _uiState.update {
                            it.copy(
                                status = msg.status,
                                msLeft = msg.msLeft,
                                standings = msg.scores.entries.sortedByDescending { e -> e.value }.map { e -> e.key to e.value },
                                games = msg.games,
                            )
                        }
                        is ArenaServerMsg.Paired -> {
                            // The server used an armed berserk for this pairing.
                            _uiState.update { it.copy(berserk = false) }
                            _paired.send(msg.gameId)
                        }
                        ArenaServerMsg.Pong -> Unit
                    }
                }
                socket = null
                _uiState.update { it.copy(joined = false) }
            } catch (e: CancellationException) { throw e }
            catch (_: Exception) {
                val sock = socket
                socket = null
                runCatching { sock?.close() }
                _uiState.update { it.copy(joined = false, error = true) }
            }
        }
    }

    /** Arms berserk for the next pairing. */
    fun berserk() {
        val sock = socket ?: return
        _uiState.update { it.copy(berserk = true) }
        viewModelScope.launch {
            runCatching { sock.berserk() }.onFailure { _uiState.update { it.copy(berserk = false) } }
        }
    }

    override fun onCleared() {
        val sock = socket
        socket = null
        // viewModelScope is already cancelled here.
        CoroutineScope(Dispatchers.IO).launch { sock?.close() }
    }
}
