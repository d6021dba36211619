package app.garnerio.chess960.ui.screens.morning

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.garnerio.chess960.data.MorningRepository
import app.garnerio.chess960.data.PuzzleRepository
import app.garnerio.chess960.data.SettingsRepository
import app.garnerio.chess960.data.StreakEngine
import app.garnerio.chess960.data.StreakRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The morning screen: today's position and fact, the daily puzzle, the streak with its freezes,
 * the daily goal and the reminder switches. A streak that missed one day can be repaired with a
 * freeze; a milestone reached today is announced once until dismissed.
 */
@HiltViewModel
class MorningViewModel @Inject constructor(
    private val morning: MorningRepository,
    private val streaks: StreakRepository,
    private val puzzles: PuzzleRepository,
    private val settings: SettingsRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(MorningUiState())
    val uiState: StateFlow<MorningUiState> = _uiState.asStateFlow()

    /** The milestone streak already dismissed, so it isn't announced again. */
    private var dismissed: Int? = null

    init {
        viewModelScope.launch { settings.settings.collect { s -> _uiState.update { it.copy(settings = s) } } }
    }

    fun refresh() {
        viewModelScope.launch { load() }
    }

    private suspend fun load() {
        val day = PuzzleRepository.todayEpochDay()
        val streak = streaks.state()
        val today = StreakRepository.todayUtc()
        val shown = StreakEngine.displayStreak(streak, today)
        _uiState.update {
            it.copy(
                epochDay = day,
                spNumber = morning.spNumber(day),
                fact = morning.fact(day).orEmpty(),
                dailySolved = puzzles.isDailySolved(day),
                dailySolveSeconds = morning.dailySolveSeconds(day),
                streak = shown,
                freezes = streak.freezes,
                // One missed day with a freeze left: the freeze can cover it now.
                canRepair = streak.lastDay >= 0 && today - streak.lastDay == 2L && streak.freezes > 0,
                milestone = streak.streak.takeIf { streak.milestone && streak.lastDay == today && it != dismissed },
                goalMinutes = morning.goalMinutes(),
                goalProgress = morning.todayProgressMinutes(day),
            )
        }
    }

    /** Spends a freeze on the missed day, so the streak goes on from today. */
    fun repairStreak() {
        viewModelScope.launch {
            if (!_uiState.value.canRepair) return@launch
            streaks.recordActivity(StreakRepository.todayUtc())
            load()
        }
    }

    fun setGoal(minutes: Int) {
        viewModelScope.launch {
            morning.setGoal(minutes)
            _uiState.update { it.copy(goalMinutes = morning.goalMinutes()) }
        }
    }

    /** [key] is "morning", "evening" or "arena". */
    fun setNotify(key: String, value: Boolean) {
        viewModelScope.launch {
            when (key) {
                "morning" -> settings.setNotifyMorning(value)
                "evening" -> settings.setNotifyEvening(value)
                "arena" -> settings.setNotifyArena(value)
            }
        }
    }

    fun dismissMilestone() {
        dismissed = _uiState.value.milestone
        _uiState.update { it.copy(milestone = null) }
    }
}
