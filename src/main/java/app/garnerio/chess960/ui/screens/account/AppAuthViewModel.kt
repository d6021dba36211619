/*
 * Exchanges a one-time code from the navigation arguments for an online session once, when the
 * view model is built, and publishes the result as a read-only state flow. The state starts as
 * Working. A missing or blank code sets Failed without calling the repository. Otherwise a
 * coroutine in the view model scope sets Done with the session's nick, or sets Failed if the
 * exchange throws.
 */
package app.garnerio.chess960.ui.screens.account

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.garnerio.chess960.data.online.OnlineRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** Экран "Вход из приложения": берёт app-code из параметра навигации и обменивает его на сессию. */
@HiltViewModel
class AppAuthViewModel @Inject constructor(
    private val online: OnlineRepository,
    savedState: SavedStateHandle,
) : ViewModel() {

    private val _uiState = MutableStateFlow<AppAuthUiState>(AppAuthUiState.Working)
    val uiState: StateFlow<AppAuthUiState> = _uiState.asStateFlow()

    init {
        val code = savedState.get<String>(ARG_CODE)
        if (code.isNullOrBlank()) {
            _uiState.value = AppAuthUiState.Failed
        } else {
            viewModelScope.launch {
                // runCatching turns any exception from the exchange into the Failed state, so an
                // error does not escape the coroutine.
                val result = runCatching { online.exchangeAppCode(code) }
                _uiState.value = result.fold(
                    onSuccess = { session -> AppAuthUiState.Done(session.nick) },
                    onFailure = { AppAuthUiState.Failed },
                )
            }
        }
    }

    companion object {
        const val ARG_CODE = "code"
    }
}
