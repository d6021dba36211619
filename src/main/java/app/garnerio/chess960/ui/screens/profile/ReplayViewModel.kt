package app.garnerio.chess960.ui.screens.profile

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.garnerio.chess960.core.GameHandoff
import app.garnerio.chess960.core.SoundPlayer
import app.garnerio.chess960.data.online.OnlineRepository
import app.garnerio.rules.Chess960
import app.garnerio.rules.Move
import app.garnerio.rules.Pgn
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Replays a finished online game. The server's UCI move list is fetched and
 * every position is rebuilt client-side from the Chess960 start position.
 *
 * [prepareAnalysis] hands the final position to [GameHandoff] so a local
 * analysis can start from it.
 */
@HiltViewModel
class ReplayViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val online: OnlineRepository,
    private val soundPlayer: SoundPlayer,
    private val handoff: GameHandoff,
) : ViewModel() {

    private val gameId: String = requireNotNull(savedStateHandle["gameId"])

    /** Opening ply from the nav argument; -1 or an out-of-range value opens at the end. */
    private val requestedPly: Int = savedStateHandle["ply"] ?: -1

    private val _uiState = MutableStateFlow(ReplayUiState(gameId = gameId))
    val uiState: StateFlow<ReplayUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            runCatching {
                val session = online.ensureSession()
                val info = online.gameInfo(gameId, session)

                // Blank pieces from repeated or trailing spaces are dropped, so an empty move list
                // yields only the start position.
                val moves = info.movesUci
                    .split(" ")
                    .filter { it.isNotBlank() }
                    .map { Move.fromUci(it) }

                // states[0] is the start position, states[i] the position after i plies.
                val states = mutableListOf(Chess960.startPosition(info.spNumber, info.blackSp))
                // Each position is built from the previous one, so the moves must be applied in
                // order.
                for (move in moves) {
                    states += states.last().play(move)
                }

                val pgn = Pgn.export(
                    finished = states.last(),
                    tags = mapOf("Event" to "CH960 online", "Round" to "-"),
                )

                _uiState.update {
                    it.copy(
                        loading = false,
                        spNumber = info.spNumber,
                        blackSp = info.blackSp,
                        states = states,
                        moves = moves,
                        ply = initialPly(requestedPly, states.lastIndex),
                        pgn = pgn,
                    )
                }
            }.onFailure { e ->
                val code = (e as? OnlineRepository.ApiException)?.code
                _uiState.update {
                    it.copy(
                        loading = false,
                        error = true,
                        expired = code == CODE_EXPIRED,
                    )
                }
            }
        }
    }

    /**
     * Hands the final position of the game to [GameHandoff] for a local
     * analysis. Returns false when nothing is loaded or the game has no moves.
     */
    fun prepareAnalysis(): Boolean {
        val state = _uiState.value
        val last = state.states.lastOrNull() ?: return false
        // A game with no moves still has its start position in states.
        if (state.moves.isEmpty()) return false
        handoff.publishFinished(last, state.spNumber, state.blackSp)
        return true
    }

    /**
     * For example, with lastIndex 6, a requested ply of -1 or 10 opens at 6.
     */
    private fun initialPly(requested: Int, lastIndex: Int): Int =
        if (requested in 0..lastIndex) requested else lastIndex

    /** Step the replay by [delta] plies. Sound plays only for single steps. */
    fun seek(delta: Int) {
        // This is read before the update, so state.ply is still the old ply.
        val state = _uiState.value
        val newPly = (state.ply + delta).coerceIn(0, state.states.lastIndex)
        _uiState.update { it.copy(ply = newPly) }
        // A single step crosses exactly one move, stepping back as well as forward. Clamping at
        // either end leaves the ply unchanged, which plays no sound.
        if (kotlin.math.abs(delta) != 1 || newPly == state.ply) return
        // The move between plies p and p+1 is moves[p]. For example, stepping 3→4 or 4→3 gives
        // played = 4, so the sound uses moves[3] with states[3] and states[4].
        val played = kotlin.math.max(newPly, state.ply)
        val move = state.moves.getOrNull(played - 1) ?: return
        val before = state.states.getOrNull(played - 1) ?: return
        val after = state.states.getOrNull(played) ?: return
        soundPlayer.onMove(before, move, after)
    }

    private companion object {
        const val CODE_EXPIRED = "expired"
    }
}
