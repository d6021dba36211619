/*
 * Loads the server's arena list once when the view model is created and again on each refresh, and
 * exposes the result as an immutable state flow. Each load first obtains a session and then asks
 * the repository for arenas with it.
 */
package app.garnerio.chess960.ui.screens.arena

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.garnerio.chess960.data.online.OnlineRepository
import app.garnerio.protocol.ArenaInfo

import dagger.hilt.android.lifecycle.HiltViewModel

import java.util.concurrent.CancellationException

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The state starts with loading true, so the screen shows a spinner until the first load finishes.
 */
data class ArenaListUiState(
    val loading: Boolean = true,
    val arenas: List<ArenaInfo> = emptyList(),
    val error: Boolean = false,
)

/** The server's arenas. */
@HiltViewModel
class ArenaListViewModel @Inject constructor(
    private val online: OnlineRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(ArenaListUiState())
    val uiState: StateFlow<ArenaListUiState> = _uiState.asStateFlow()

    /**
     * The first load starts as soon as the view model is created, without waiting for the screen.
     */
    init { refresh() }

    fun refresh() {
        viewModelScope.launch {
            // Cancellation is rethrown so the coroutine stops normally when viewModelScope is
            // cancelled. Any other exception ends loading and sets error, while the arenas from an
            // earlier load are kept.
            try {
                val list = online.arenas(online.ensureSession())
                // A successful load clears any earlier error and replaces the list.
                _uiState.update { it.copy(loading = false, arenas = list, error = false) }
            } catch (e: CancellationException) { throw e }
            catch (_: Exception) { _uiState.update { it.copy(loading = false, error = true) } }
        }
    }
}
