package app.garnerio.chess960.ui.screens.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.garnerio.chess960.data.online.OnlineRepository
import java.util.concurrent.CancellationException
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Profilo: le mie partite, statistiche e gestione dell'account. */
@HiltViewModel
class ProfileViewModel @Inject constructor(
    private val online: OnlineRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(ProfileUiState())
    val uiState: StateFlow<ProfileUiState> = _uiState.asStateFlow()

    /** emesso quando la cancellazione dell'account è riuscita. */
    private val _deleted = MutableSharedFlow<Unit>()
    val deleted: SharedFlow<Unit> = _deleted.asSharedFlow()

    init { refresh() }

    fun refresh() {
        viewModelScope.launch {
            try {
                val s = online.ensureSession()
                val p = online.myProfile(s)
                val st = online.myStats(s)
                val g = online.myGames(s, 20)
                // Written only if all four calls succeed. Otherwise earlier data stays and only
                // error is set.
                _uiState.update { it.copy(loading = false, error = false, profile = p, stats = st, games = g) }
            } catch (e: CancellationException) { throw e }
            catch (_: Exception) { _uiState.update { it.copy(loading = false, error = true) } }
        }
    }

    fun signOut() {
        viewModelScope.launch { online.signOut(); refresh() }
    }

    /** Cancella l'account; +deleting evita due richieste in parallelo. */
    fun deleteAccount() {
        // Checked and set before the coroutine starts, so a repeated call while a deletion runs
        // returns here.
        if (_uiState.value.deleting) return
        _uiState.update { it.copy(deleting = true) }
        viewModelScope.launch {
            try {
                val s = online.ensureSession()
                online.deleteAccount(s)
            } catch (e: CancellationException) { throw e }
            catch (_: Exception) {      // l'errore viene mostrato e si può riprovare
                _uiState.update { it.copy(deleting = false, error = true) }
                return@launch
            }
            // With no replay, only collectors already subscribed receive this event; one that
            // subscribes later never sees it. It is sent only when deletion succeeded.
            _deleted.emit(Unit)         // la cancellazione viene segnalata solo se riuscita
        }
    }
}
