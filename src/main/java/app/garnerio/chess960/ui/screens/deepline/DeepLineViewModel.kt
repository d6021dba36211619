package app.garnerio.chess960.ui.screens.deepline

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.garnerio.chess960.data.DeepLineRepository
import app.garnerio.chess960.ui.MoveGestures
import app.garnerio.chess960.ui.components.VisualMove
import app.garnerio.rules.GameState
import app.garnerio.rules.Move
import app.garnerio.rules.Square
import app.garnerio.rules.line.DeepLine
import app.garnerio.rules.line.LineExplainer
import app.garnerio.rules.line.LineJudge
import app.garnerio.rules.line.LineSession

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Drives one practice session over a stored line — the analysis is READ from the repository,
 * never computed here.
 *
 * THIS class decides *when* to show the arrow and the highlights, NEVER *what* the main line is —
 * that fact comes from the stored analysis ([LineSession.step]). Every decision of the session is
 * [LineSession]'s ([LineJudge], [LineExplainer]).
 */
@HiltViewModel
class DeepLineViewModel @Inject constructor(
    private val repository: DeepLineRepository,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    private val _uiState = MutableStateFlow(DeepLineUiState())
    val uiState: StateFlow<DeepLineUiState> = _uiState.asStateFlow()

    /** The line being played. */
    private var session: LineSession? = null

    /** Guards [start] against loading more than once. */
    private var started = false

    /** The setup asked for by the navigation arguments, or [NO_SP] for a random draw. */
    private val requestedSp = savedStateHandle.get<Int>(ARG_SP) ?: NO_SP

    /** Dispatcher the line is read on. */
    internal var loadDispatcher: CoroutineDispatcher = Dispatchers.IO

    fun start() {
        // The flag is set before loading starts, so a repeated call while the first load is still
        // running is ignored too.
        if (started) return
        started = true
        // An unknown or absent requested setup falls back to a random one; pick(NO_SP) excludes no
        // real setup, so it draws from all of them.
        val sp = if (requestedSp != NO_SP && repository.has(requestedSp)) requestedSp else pick(NO_SP)
        load(sp)
    }

    val present get() = repository.present

    /**
     * A tap on a legal target of the current selection plays the move; any other tap selects.
     */
    fun onSquareTap(sq: Square) {
        val state = _uiState.value
        if (!state.interactive) return
        val board = state.board ?: return
        val from = state.selected
        if (from != null && sq in state.legalTargets) play(board, from, sq) else select(board, sq)
    }

    /** A drag selects the piece it starts on; the release plays the move. */
    fun onDragStart(sq: Square) {
        val state = _uiState.value
        if (!state.interactive) return
        val board = state.board ?: return
        select(board, sq)
    }

    fun onDrop(from: Square, to: Square) {
        val state = _uiState.value
        if (!state.interactive) return
        val board = state.board ?: return
        play(board, from, to)
    }

    fun onNext() {
        val current = session ?: return
        if (current.next()) render()
    }

    fun onRestart() {
        val current = session?.line ?: return
        // A fresh session on the same line starts again from the first step with no recorded
        // attempts.
        session = LineSession(current)
        render()
    }

    /** Loads a line from a different setup. */
    fun onNextLine() {
        // Excluding the current setup ensures a different line whenever the repository holds more
        // than one.
        load(pick(_uiState.value.sp))
    }

    /** Turns the same board end to end — a flip of the view, never of the position. */
    fun onFlip() = _uiState.update { it.copy(flipped = !it.flipped) }

    /** Any setup other than [exclude]; repeats only when the repository holds nothing else, NO_SP when empty. */
    private fun pick(exclude: Int): Int =
        repository.setups.filter { it != exclude }.randomOrNull() ?: repository.setups.firstOrNull() ?: NO_SP

    private fun load(sp: Int) {
        _uiState.update { it.copy(phase = DeepLinePhase.LOADING) }
        viewModelScope.launch {
            // NO_SP means the repository held no setup, so nothing is read and the screen goes to
            // EMPTY.
            val line = if (sp == NO_SP) null else withContext(loadDispatcher) { repository.line(sp) }
            if (line == null) {
                _uiState.update { it.copy(phase = DeepLinePhase.EMPTY) }
                return@launch
            }
            // The session must be in place before render(), which returns early without one.
            session = LineSession(line)
            // The setup is stored so that onNextLine can exclude it from the next draw.
            _uiState.update { it.copy(sp = sp) }
            render()
        }
    }

    // ──────────── move input ────────────

    private fun select(board: GameState, sq: Square) {
        val piece = board.board[sq]
        _uiState.update {
            if (piece == null || piece.color != board.sideToMove) it.copy(selected = null, legalTargets = emptySet())
            else it.copy(selected = sq, legalTargets = MoveGestures.legalTargets(board, sq))
        }
    }

    private fun play(board: GameState, from: Square?, to: Square) {
        if (from == null) return
        val current = session ?: return
        // Anything other than a playable move is treated as a tap that selects the target square
        // instead.
        val move = (MoveGestures.resolve(board, from, to, true) as? MoveGestures.Gesture.Play)?.move
        if (move == null) { select(board, to); return }
        when (val result = current.play(move.toUci())) {
            is LineSession.Result.Judged ->
                render(LineExplainer.explain(current.line, current.index, result.verdict))
            LineSession.Result.Advanced -> render()
            // Keeps the explanation already on screen.
            LineSession.Result.NotMain -> render(_uiState.value.explanation)
            // Only the selection is cleared; the board and any explanation stay as they are.
            LineSession.Result.Ignored -> _uiState.update { it.copy(selected = null, legalTargets = emptySet()) }
        }
    }

    // ──────────── rendering ────────────

    private fun render(explanation: LineExplainer.Explanation? = null) {
        val current = session ?: return
        val line = current.line
        val attempts = current.firstAttempts
        val mode = phaseOf(current.phase)
        val step = current.step
        // This is the current step's main move, resolved on the position before that step; it is
        // null once no step remains, as in DONE.
        val stepMainMove = step?.let { moveOf(line.before(current.index), it.main.uci) }
        val done = mode == DeepLinePhase.DONE

        // Engine facts come only from the current step; without one the previous reading stays.
        _uiState.update {
            it.copy(
                phase = mode,
                stepIndex = current.index.coerceAtMost(line.steps.size - 1),
                stepCount = line.steps.size,
                board = current.position,
                selected = null,
                legalTargets = emptySet(),
                lastMove = listOfNotNull(shownMove(current, mode, stepMainMove)?.let { m -> VisualMove(m.from, m.to) }),
                highlight = highlightOf(current, mode, stepMainMove),
                explanation = explanation.takeIf { mode in REVIEWING },
                wrongReplays = current.wrongReplays,
                answered = attempts.size,
                exact = attempts.count { a -> a.outcome == LineJudge.Outcome.MAIN },
                summary = if (done) current.summary() else null,
                endEvalWhite = if (done) line.endEvalWhite else null,
                endMateWhite = if (done) line.endMateWhite else null,
                depth = step?.depth ?: it.depth,
                nodes = step?.nodes ?: it.nodes,
            )
        }
    }

    private fun phaseOf(phase: LineSession.Phase) = when (phase) {
        LineSession.Phase.CHOOSING -> DeepLinePhase.CHOOSING
        LineSession.Phase.REVIEW -> DeepLinePhase.REVIEW
        LineSession.Phase.REPLAY -> DeepLinePhase.REPLAY
        LineSession.Phase.DONE -> DeepLinePhase.DONE
    }

    /**
     * The arrow: REVIEW shows the main move being explained, DONE the line's last main move, and
     * every other phase the main move that led to the current position.
     */
    private fun shownMove(current: LineSession, mode: DeepLinePhase, stepMainMove: Move?): Move? = when (mode) {
        DeepLinePhase.REVIEW -> stepMainMove
        // Passing the step count makes previousMain return the last step's main move.
        DeepLinePhase.DONE -> previousMain(current.line, current.line.steps.size)
        else -> previousMain(current.line, current.index)
    }

    /** Rings the main move's squares in REVIEW, and in REPLAY after [HINT_AFTER_WRONG] wrong replays. */
    private fun highlightOf(current: LineSession, mode: DeepLinePhase, stepMainMove: Move?): Set<Square> {
        // With HINT_AFTER_WRONG = 2, the hint appears from the second wrong replay onward.
        val hint = mode == DeepLinePhase.REPLAY && current.wrongReplays >= HINT_AFTER_WRONG
        if (mode != DeepLinePhase.REVIEW && !hint) return emptySet()
        return stepMainMove?.let { setOf(it.from, it.to) } ?: emptySet()
    }

    /** The main move played at step [index] - 1, or null before the first step. */
    private fun previousMain(line: DeepLine, index: Int): Move? {
        if (index <= 0) return null
        // For example, index 3 resolves step 2's main move on the position before step 2.
        return moveOf(line.before(index - 1), line.steps[index - 1].main.uci)
    }

    /**
     * The stored move is matched by its UCI text among the legal moves; it is null if that text is
     * not legal in the given state.
     */
    private fun moveOf(state: GameState, uci: String): Move? =
        state.legalMoves.firstOrNull { it.toUci() == uci }

    companion object {
        private val REVIEWING = setOf(DeepLinePhase.REVIEW, DeepLinePhase.REPLAY)

        /** Wrong replays before the hint is shown. */
        const val HINT_AFTER_WRONG = 2

        const val ARG_SP = "sp"

        const val NO_SP = -1
    }
}
