package app.garnerio.chess960.ui.screens.analysis

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.garnerio.chess960.analytics.AnalyticsTracker
import app.garnerio.chess960.core.GameHandoff
import app.garnerio.chess960.core.SoundPlayer
import app.garnerio.chess960.data.analysis.AnalysisRepository
import app.garnerio.rules.GameState
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Разбор завершённой партии. Партию берёт из [GameHandoff], а выбранную позицию
 * отдаёт туда же для продолжения игры.
 */
@HiltViewModel
class AnalysisViewModel @Inject constructor(
    private val repository: AnalysisRepository,
    private val handoff: GameHandoff,
    private val analytics: AnalyticsTracker,
    private val soundPlayer: SoundPlayer,
) : ViewModel() {

    private val _uiState = MutableStateFlow(AnalysisUiState())
    val uiState: StateFlow<AnalysisUiState> = _uiState.asStateFlow()

    init {
        val finished = handoff.lastFinishedGame
        // loading is set to false as well, so only the error is shown.
        if (finished == null) {
            // Нет завершённой партии — показывать нечего.
            _uiState.value = AnalysisUiState(loading = false, error = true)
        } else {
            analytics.track("analysis_opened")
            // Built before the review starts, so the board can show positions while loading.
            val states = chain(finished)
            _uiState.value = AnalysisUiState(states = states)
            viewModelScope.launch {
                val result = repository.review(
                    finished,
                    handoff.lastFinishedSp,
                    { progress -> _uiState.value = _uiState.value.copy(progress = progress) },
                )
                // Сразу выбираем ключевой ход.
                _uiState.value = _uiState.value.copy(
                    loading = false,
                    analysis = result,
                    selectedPly = result.keyMomentPly,
                )
            }
        }
    }

    /**
     * Выбор хода разбора. Выключает [AnalysisUiState.showBest]. Воспроизводит звук хода,
     * если выбранный ход сменился (повторный выбор того же хода звук не дёргает).
     */
    fun selectPly(ply: Int) {
        val previous = _uiState.value
        // The state is written even for the same ply, so showBest is always switched off; the
        // early return only skips the sound.
        _uiState.value = previous.copy(selectedPly = ply, showBest = false)
        if (previous.selectedPly == ply) return
        // The sound needs the analyzed move, its move, and the positions on both sides; if any is
        // missing, nothing plays.
        val analyzed = previous.analysis?.moves?.getOrNull(ply) ?: return
        val move = analyzed.move ?: return
        val before = previous.states.getOrNull(ply) ?: return
        val after = previous.states.getOrNull(ply + 1) ?: return
        soundPlayer.onMove(before, move, after)
    }

    fun toggleShowBest() {
        // Flips even without a selection; boardState ignores show mode until a ply is selected.
        _uiState.value = _uiState.value.copy(showBest = !_uiState.value.showBest)
    }

    /**
     * Передаёт позицию перед выбранным ходом через [GameHandoff.resumePosition] для продолжения игры.
     * Возвращает false, если ход не выбран или такой позиции нет.
     */
    fun prepareResume(): Boolean {
        val ply = _uiState.value.selectedPly ?: return false
        // Same index as the show-mode board: the position before the selected move.
        val position = _uiState.value.states.getOrNull(ply) ?: return false
        handoff.resumePosition = position
        return true
    }

    /** Восстанавливает цепь позиций от стартовой из финального [GameState] по ссылкам [GameState.previous]. */
    private fun chain(finalState: GameState): List<GameState> {
        val reversed = ArrayList<GameState>()
        var node: GameState? = finalState
        while (node != null) {
            reversed.add(node)
            node = node.previous
        }
        // Index 0 is the state whose previous is null, e.g. a final state three moves deep gives
        // four states.
        return reversed.asReversed()
    }
}
