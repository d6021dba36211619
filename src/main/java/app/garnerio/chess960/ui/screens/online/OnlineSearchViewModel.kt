package app.garnerio.chess960.ui.screens.online

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.garnerio.chess960.data.LearnRepository
import app.garnerio.chess960.data.online.OnlineRepository
import app.garnerio.protocol.Protocol

import dagger.hilt.android.lifecycle.HiltViewModel

import java.util.concurrent.CancellationException

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Matchmaking screen: the chosen pool, whether rated play is unlocked, the running search. */
data class OnlineSearchUiState(
    val pool: String = Protocol.POOL_BLITZ,
    val ratingUnlocked: Boolean = false,
    val searching: Boolean = false,
    val error: Boolean = false,
)

/**
 * Rated matchmaking through the server: pick a pool (blitz or rapid), search, and hand the matched
 * game id to the screen. Rated play unlocks once every learn lesson is completed.
 */
@HiltViewModel
class OnlineSearchViewModel @Inject constructor(
    private val online: OnlineRepository,
    private val learn: LearnRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(OnlineSearchUiState())
    val uiState: StateFlow<OnlineSearchUiState> = _uiState.asStateFlow()

    /** The matched game id. */
    private val _connected = MutableSharedFlow<String>(replay = 1)
    val connected: SharedFlow<String> = _connected.asSharedFlow()

    private var searchJob: Job? = null

    init {
        viewModelScope.launch {
            learn.completedLessonIds.collect { done ->
                val unlocked = learn.chapters.all { c -> c.lessons.all { it.id in done } }
                _uiState.update { it.copy(ratingUnlocked = unlocked) }
            }
        }
    }

    fun setPool(pool: String) {
        if (_uiState.value.searching) return
        _uiState.update { it.copy(pool = pool) }
    }

    fun search() {
        val s = _uiState.value
        if (s.searching || !s.ratingUnlocked) return
        // The pool's time control is the first matchmaking control that falls into it.
        val timeControl = Protocol.MATCHMAKING_TIME_CONTROLS.first { Protocol.poolForTimeControl(it) == s.pool }
        _uiState.update { it.copy(searching = true, error = false) }
        searchJob = viewModelScope.launch {
            try {
                val session = online.ensureSession()
                runCatching { online.pushRatingUnlocked(session) }
                val matched = online.searchGame(timeControl, session)
                _uiState.update { it.copy(searching = false) }
                _connected.emit(matched.gameId)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                _uiState.update { it.copy(searching = false, error = true) }
            }
        }
    }

    /** Stops the search; closing the matchmaking socket leaves the queue. */
    fun cancel() {
        searchJob?.cancel()
        searchJob = null
        _uiState.update { it.copy(searching = false) }
    }
}
