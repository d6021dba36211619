/*
 * Runs a first-move trainer over Chess960 start positions. start loads the position numbers off
 * the main thread, shuffles them into a queue and shows the first one. Taps and drags select
 * pieces and resolve moves through MoveGestures, and each resolved move is judged against that
 * position's candidates by BestMoveTrainer, which moves the phase to VERDICT and adds to the score
 * counters. onNext walks the queue and reshuffles it at the end; show rewrites the private
 * queue-related state, and the UI only reads uiState.
 */
package app.garnerio.chess960.ui.screens.firstmove

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.garnerio.chess960.data.DeepLineRepository
import app.garnerio.chess960.data.FirstMoveRepository
import app.garnerio.chess960.ui.MoveGestures
import app.garnerio.chess960.ui.components.VisualMove
import app.garnerio.rules.BestMoveTrainer
import app.garnerio.rules.Chess960
import app.garnerio.rules.Color
import app.garnerio.rules.GameState
import app.garnerio.rules.Move
import app.garnerio.rules.MoveQuality
import app.garnerio.rules.Square
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject

@HiltViewModel
class FirstMoveViewModel @Inject constructor(
    private val repository: FirstMoveRepository,
    private val deepLines: DeepLineRepository,
) : ViewModel() {

    /**
     * Every change goes through update with copy, so fields not named keep their values; for
     * example, the answered counters survive show.
     */
    private val _uiState = MutableStateFlow(FirstMoveUiState())
    val uiState: StateFlow<FirstMoveUiState> = _uiState.asStateFlow()

    val present: Boolean get() = repository.present

    fun hasDeepLine(sp: Int): Boolean = deepLines.has(sp)

    fun start() {
        // A non-empty queue means an earlier start finished loading, so a repeated call keeps the
        // current order instead of reshuffling.
        if (queue.isNotEmpty()) return   // mÈr fut, m·r volt ki·rtÈkelve
        viewModelScope.launch {
            // Only the repository read runs on the IO dispatcher; the state updates after it run
            // back on viewModelScope's main context.
            val positions = withContext(Dispatchers.IO) { repository.positions }
            // The queue stays empty here, so onNext does nothing and a later start can try loading
            // again.
            if (positions.isEmpty()) {
                _uiState.update { it.copy(phase = FirstMovePhase.EMPTY) }
                return@launch
            }
            queue = positions.shuffled()
            queueIndex = 0
            _uiState.update { it.copy(nodes = repository.nodes) }
            show(queue.first())
        }
    }

    fun onSquareTap(square: Square) {
        val ui = _uiState.value
        // When the state's interactive flag is off, input is ignored.
        if (!ui.interactive) return
        val board = ui.board ?: return
        val from = ui.selected
        // A second tap plays only on a highlighted target; any other tap goes to select, which
        // switches to another own piece or clears the selection.
        if (from != null && square in ui.legalTargets) play(board, from, square)
        else select(board, square)
    }

    fun onDragStart(square: Square) {
        val ui = _uiState.value
        if (!ui.interactive) return
        val board = ui.board ?: return
        select(board, square)
    }

    /**
     * Drops are not checked against legalTargets, because play resolves the gesture itself.
     */
    fun onDrop(from: Square, to: Square) {
        val ui = _uiState.value
        if (!ui.interactive) return
        val board = ui.board ?: return
        play(board, from, to)
    }

    fun onNext() {
        if (queue.isEmpty()) return
        // With 3 positions at index 2, the index becomes 3, so the queue is reshuffled and
        // restarts at 0; each position appears once per round.
        queueIndex++
        if (queueIndex >= queue.size) {            // π a kˆrˆkˆl·s minden ÈllÂst elad: keverÈs, ˙jra
            queue = queue.shuffled()
            queueIndex = 0
        }
        show(queue[queueIndex])
    }

    fun onToggleBest() {
        val ui = _uiState.value
        val verdict = ui.verdict ?: return
        // Toggling replays from a fresh start position rather than undoing, showing the played
        // move when the best one is shown and the reverse; if no legal move matches the UCI
        // string, nothing changes.
        val start = Chess960.startPosition(ui.sp)
        val uci = if (ui.showingBest) verdict.played.uci else verdict.best.uci
        val move = start.legalMoves.firstOrNull { it.toUci() == uci } ?: return
        _uiState.update {
            it.copy(
                board = start.play(move),
                lastMove = listOf(VisualMove(move.from, move.to, null)),
                showingBest = !ui.showingBest,
            )
        }
    }

    /** A k‰sıbbi vÈnyen mindenki fehÈrrel indul. */
    val orientation: Color get() = Color.WHITE

    /**
     * Start-position numbers, as passed to Chess960.startPosition.
     */
    private var queue: List<Int> = emptyList()
    private var queueIndex: Int = 0
    /**
     * Candidates for the position on screen, which judge compares the move against.
     */
    private var candidates: List<BestMoveTrainer.Candidate> = emptyList()

    /**
     * Resets the selection and verdict for the new position but leaves the cumulative counters
     * untouched.
     */
    private fun show(sp: Int) {
        candidates = repository.candidates(sp)
        _uiState.update {
            it.copy(
                phase = if (candidates.isEmpty()) FirstMovePhase.EMPTY else FirstMovePhase.CHOOSING,
                sp = sp,
                board = Chess960.startPosition(sp),
                selected = null,
                legalTargets = emptySet(),
                lastMove = emptyList(),
                verdict = null,
                showingBest = false,
                depth = repository.depth(sp),
            )
        }
    }

    /**
     * Only a piece of the side to move can be selected; an empty square or an opposing piece
     * clears the selection.
     */
    private fun select(board: GameState, square: Square) {
        val piece = board.board[square]
        _uiState.update {
            if (piece != null && piece.color == board.sideToMove) {
                it.copy(
                    selected = square,
                    legalTargets = MoveGestures.legalTargets(board, square),
                )
            } else {
                it.copy(selected = null, legalTargets = emptySet())
            }
        }
    }

    private fun play(board: GameState, from: Square?, to: Square) {
        if (from == null) return
        // Any gesture other than Play counts as no move.
        val move = (MoveGestures.resolve(board, from, to, true) as? MoveGestures.Gesture.Play)?.move
        if (move == null) {
            // A failed move falls back to selecting the target square, so tapping another own
            // piece switches the selection.
            select(board, to)       // msik b·ntottunk: Ûja v·laszt·s, vagy le is oldjuk
            return
        }
        judge(board, move)
    }

    private fun judge(board: GameState, move: Move) {
        val verdict = BestMoveTrainer.judge(board, candidates, move.toUci())
        // With no verdict the phase stays CHOOSING and only the selection is cleared.
        if (verdict == null) {
            _uiState.update { it.copy(selected = null, legalTargets = emptySet()) }
            return
        }
        // The counters add up across positions: answers losing 0, 20 and 40 cp give answered 3 and
        // totalLossCp 60, and amongBest grows only for EQUAL_BEST.
        _uiState.update {
            it.copy(
                phase = FirstMovePhase.VERDICT,
                board = board.play(move),
                selected = null,
                legalTargets = emptySet(),
                lastMove = listOf(VisualMove(move.from, move.to, null)),
                verdict = verdict,
                showingBest = false,
                answered = it.answered + 1,
                amongBest = it.amongBest + if (verdict.quality == MoveQuality.Quality.EQUAL_BEST) 1 else 0,
                totalLossCp = it.totalLossCp + verdict.lossCp,
            )
        }
    }
}
