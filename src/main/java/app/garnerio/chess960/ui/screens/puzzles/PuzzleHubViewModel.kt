/*
 * Loads the puzzle hub's figures from PuzzleRepository into one state flow. The state starts with
 * only the theme list, so the theme cards appear before the first load. Each refresh then replaces
 * the whole state.
 */
package app.garnerio.chess960.ui.screens.puzzles

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.garnerio.chess960.data.PuzzleRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** What the puzzle hub shows: rating, daily puzzle, totals and the themes with their solved counts. */
data class PuzzleHubUiState(
    val rating: Int = 0,
    val dailySolved: Boolean = false,
    val dailyStreak: Int = 0,
    val solvedTotal: Int = 0,
    val themes: List<String> = emptyList(),
    val solvedByTheme: Map<String, Int> = emptyMap(),
)

@HiltViewModel
class PuzzleHubViewModel @Inject constructor(
    private val repository: PuzzleRepository,
) : ViewModel() {

    /**
     * Themes come straight from the repository here, so the list is not empty while the suspending
     * reads run.
     */
    private val _uiState = MutableStateFlow(PuzzleHubUiState(themes = repository.themes))
    val uiState: StateFlow<PuzzleHubUiState> = _uiState.asStateFlow()

    init {
        refresh()
    }

    /** Reloads the figures, e.g. when the hub is shown again after solving. */
    fun refresh() {
        viewModelScope.launch {
            // The whole state is replaced, not merged. If two refreshes overlap, the one that
            // finishes last wins.
            _uiState.value = PuzzleHubUiState(
                rating = repository.playerRating(),
                dailySolved = repository.isDailySolved(PuzzleRepository.todayEpochDay()),
                dailyStreak = repository.dailyStreak(),
                solvedTotal = repository.solvedPuzzleIds().size,
                themes = repository.themes,
                solvedByTheme = repository.solvedByTheme(),
            )
        }
    }
}
