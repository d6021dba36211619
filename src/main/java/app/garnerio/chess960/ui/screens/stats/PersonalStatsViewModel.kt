package app.garnerio.chess960.ui.screens.stats

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.garnerio.chess960.analytics.PersonalStatsRepository
import app.garnerio.chess960.analytics.PersonalStatsSnapshot
import app.garnerio.chess960.analytics.PersonalStatsTracker
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** What the stats screen shows: a spinner until the snapshot is built. */
sealed interface PersonalStatsUiState {
    data object Loading : PersonalStatsUiState
    data class Ready(val stats: PersonalStatsSnapshot) : PersonalStatsUiState
}

@HiltViewModel
class PersonalStatsViewModel @Inject constructor(
    private val repository: PersonalStatsRepository,
    private val tracker: PersonalStatsTracker,
) : ViewModel() {
    private val _state = MutableStateFlow<PersonalStatsUiState>(PersonalStatsUiState.Loading)
    val state: StateFlow<PersonalStatsUiState> = _state.asStateFlow()

    init {
        refresh()
    }

    /** Clears the recorded activity (days and screens), then rebuilds the snapshot. */
    fun resetActivity() = refresh(tracker.resetActivity())

    /** Rebuilds the snapshot once [after] (if any) has finished. */
    private fun refresh(after: Job? = null) {
        viewModelScope.launch {
            after?.join()
            _state.value = PersonalStatsUiState.Ready(repository.snapshot())
        }
    }
}
