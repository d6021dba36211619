/*
 * Runs a flow puzzle session. After onboarding it loads the stored flow state, asks FlowEngine for
 * a puzzle, lets the player move through PuzzleRunner, and turns each end of a puzzle (solve,
 * miss, timeout, reveal or skip) into an outcome. Every end goes through finishPuzzle, which
 * updates the shared FlowState, the streak and the session counters, and saves the state before
 * the next pick. A timer job and an auto-advance job run beside the board, and the paths that end
 * or leave a puzzle cancel them. finish builds the summary from the same counters and records the
 * session.
 */
package app.garnerio.chess960.ui.screens.flow

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.garnerio.chess960.analytics.AnalyticsEvents
import app.garnerio.chess960.analytics.AnalyticsTracker
import app.garnerio.chess960.core.Constants
import app.garnerio.chess960.core.PuzzleRunner
import app.garnerio.chess960.core.PuzzleStep
import app.garnerio.chess960.core.SolutionLine
import app.garnerio.chess960.core.SoundPlayer
import app.garnerio.chess960.data.Puzzle
import app.garnerio.chess960.data.SettingsRepository
import app.garnerio.chess960.data.db.FlowSession
import app.garnerio.chess960.engine.EngineService
import app.garnerio.chess960.engine.UciInfo
import app.garnerio.chess960.flow.FlowRepository
import app.garnerio.chess960.ui.MoveGestures
import app.garnerio.chess960.ui.components.VisualMove
import app.garnerio.rules.GameState
import app.garnerio.rules.Square
import app.garnerio.rules.flow.FlowEngine
import app.garnerio.rules.flow.FlowOutcome
import app.garnerio.rules.flow.FlowState
import app.garnerio.rules.flow.FlowTuning
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * A flow session: puzzles one after another, each picked by [FlowEngine] around the player's flow
 * rating, which every result moves (fast and slow solves up, misses, timeouts and reveals down).
 * The state is stored after every puzzle and the session when it ends.
 */
@HiltViewModel
class FlowViewModel @Inject constructor(
    private val repository: FlowRepository,
    private val sound: SoundPlayer,
    private val settings: SettingsRepository,
    private val analytics: AnalyticsTracker,
    private val engine: EngineService,
) : ViewModel() {

    private val _uiState = MutableStateFlow(FlowUiState())
    val uiState: StateFlow<FlowUiState> = _uiState.asStateFlow()

    /**
     * Working flow state: loaded in start, changed by onShown when a puzzle appears and by
     * applyOutcome when it ends, then saved by finishPuzzle.
     */
    private var state = FlowState()
    private var runner: PuzzleRunner? = null
    /**
     * The primary types of the last shown puzzles, passed to FlowEngine.select; at most
     * FlowTuning.TYPE_WINDOW entries are kept.
     */
    private var recentTypes = listOf<String>()
    private var puzzleStartMs = 0L
    private var sessionStartMs = 0L
    /**
     * Rating when the session began; the summary's levelDelta is the end rating minus this.
     */
    private var startRating = 0
    /**
     * Misses, timeouts and reveals count here, while skips go to skipped; the accuracy in finish
     * leaves skips out.
     */
    private var failed = 0
    private var skipped = 0
    private var bestStreak = 0
    /**
     * Counts down the current puzzle. It is cancelled on every solve, miss, reveal, finish and new
     * load, so a tick never reaches the next puzzle.
     */
    private var timerJob: Job? = null
    /**
     * Waits to load the next puzzle after a solve; next, showSolution and finish cancel it.
     */
    private var advanceJob: Job? = null

    init {
        viewModelScope.launch {
            // Only the first settings value is read. Players who finished onboarding start right
            // away, and all others see the onboarding pages first.
            if (settings.settings.first().flowOnboardingDone) start()
            else _uiState.update { it.copy(phase = FlowPhase.ONBOARDING) }
        }
    }

    /** Next onboarding page; after the last one the session starts. */
    fun nextOnboarding() {
        val step = _uiState.value.onboardingStep + 1
        // Pages are numbered 0 until ONBOARDING_STEPS - 1. From page 3 the step becomes 4, which
        // is not below 4, so the flag is stored and the session starts.
        if (step < ONBOARDING_STEPS) {
            _uiState.update { it.copy(onboardingStep = step) }
        } else {
            viewModelScope.launch {
                settings.setFlowOnboardingDone()
                start()
            }
        }
    }

    private suspend fun start() {
        // The rating is restored from the store, so levelDelta measures only this session.
        state = repository.state()
        startRating = state.rating
        sessionStartMs = System.currentTimeMillis()
        analytics.track(AnalyticsEvents.FLOW_SESSION_START)
        loadNext()
    }

    /** Moves on to the next puzzle (a puzzle still being solved counts as skipped). */
    fun next() {
        advanceJob?.cancel()
        // The phase is read before it is switched to LOADING. Only a puzzle still in SOLVING is
        // scored, so leaving a solved or failed puzzle is not counted twice.
        val skip = _uiState.value.phase == FlowPhase.SOLVING
        // Setting LOADING at once makes a running timer that wakes now find a phase other than
        // SOLVING and stay quiet.
        if (skip) _uiState.update { it.copy(phase = FlowPhase.LOADING) }
        viewModelScope.launch {
            if (skip) finishPuzzle(FlowOutcome.SKIP)
            loadNext()
        }
    }

    private suspend fun loadNext() {
        timerJob?.cancel()
        _uiState.update { it.copy(phase = FlowPhase.LOADING) }
        val pick = FlowEngine.select(
            repository.candidates(), state, repository.recentlySeen(), repository.courseSoon(), recentTypes,
        )
        // Both a missing pick and a candidate whose puzzle cannot be loaded end in EMPTY.
        val puzzle = pick?.let { repository.puzzle(it.candidate.id) }
        if (pick == null || puzzle == null) {
            _uiState.update { it.copy(phase = FlowPhase.EMPTY) }
            return
        }
        // The state is updated as the puzzle is shown, before any result, with the group and
        // comfort of this pick.
        state = FlowEngine.onShown(state, pick.group, pick.comfort)
        repository.markSeen(puzzle.id)
        // A candidate with no primary type adds nothing, but older entries still drop off past the
        // window.
        recentTypes = (recentTypes + listOfNotNull(pick.candidate.primaryType)).takeLast(FlowTuning.TYPE_WINDOW)
        val puzzleRunner = PuzzleRunner(puzzle).also { runner = it }
        puzzleStartMs = System.currentTimeMillis()
        val timed = settings.settings.first().flowTimerEnabled
        // The limit depends on the solution's length. With the timer setting off, total is null:
        // no countdown is shown or started.
        val total = if (timed) FlowEngine.timerLimitMs(puzzle.solution.size) else null
        // Every field from the previous puzzle is reset here, including the solution, the badge
        // and the miss cost. Without this, a stale solution animation or loss value would show on
        // the new board.
        _uiState.update {
            it.copy(
                phase = FlowPhase.SOLVING,
                puzzle = puzzle,
                board = puzzleRunner.board,
                orientation = puzzleRunner.board.sideToMove,
                selected = null,
                legalTargets = emptySet(),
                goal = puzzle.goal,
                lastMove = emptyList(),
                successSquares = emptySet(),
                typeName = pick.group,
                timerTotalMs = total,
                timerEndsAtMs = total?.let { t -> puzzleStartMs + t },
                timerWarning = false,
                timedOut = false,
                mistake = false,
                moveBadge = null,
                failLossCp = null,
                failLossPending = false,
                solution = null,
                solutionFrame = null,
                solutionPlaying = false,
            )
        }
        if (total != null) timerJob = viewModelScope.launch { runTimer(puzzleStartMs + total) }
    }

    private suspend fun runTimer(endsAt: Long) {
        while (true) {
            val left = endsAt - System.currentTimeMillis()
            if (left <= 0) break
            // The warning is set once, when the time left first falls under the warning threshold.
            if (left <= Constants.FLOW_TIMER_WARN_MS && !_uiState.value.timerWarning) {
                _uiState.update { it.copy(timerWarning = true) }
            }
            // Sleeping for the smaller of the time left and one tick makes the loop wake exactly
            // at the deadline. With 100 ms left, it sleeps 100 ms, not 250.
            delay(minOf(left, TIMER_TICK_MS))
        }
        // If the puzzle already ended another way, the expired timer does nothing.
        if (_uiState.value.phase != FlowPhase.SOLVING) return
        sound.timerOut()
        _uiState.update { it.copy(phase = FlowPhase.TIMEOUT, timedOut = true, solution = solutionOf(it.puzzle)) }
        finishPuzzle(FlowOutcome.TIMEOUT)
    }

    fun onSquareTap(square: Square) {
        val ui = _uiState.value
        if (!ui.interactive) return
        val board = ui.board ?: return
        val selected = ui.selected
        // A tap on a legal target of the selected piece is a move. Any other tap selects the piece
        // there or clears the selection.
        if (selected != null && square in ui.legalTargets) attempt(board, selected, square) else select(board, square)
    }

    fun onDragStart(square: Square) {
        val ui = _uiState.value
        if (!ui.interactive) return
        select(ui.board ?: return, square)
    }

    fun onDrop(from: Square, to: Square) {
        val ui = _uiState.value
        if (!ui.interactive) return
        attempt(ui.board ?: return, from, to)
    }

    private fun select(board: GameState, square: Square) {
        val piece = board.board[square]
        _uiState.update {
            // Only a piece of the side to move can be selected. Empty squares and enemy pieces
            // clear the selection.
            if (piece != null && piece.color == board.sideToMove) {
                it.copy(selected = square, legalTargets = MoveGestures.legalTargets(board, square))
            } else {
                it.copy(selected = null, legalTargets = emptySet())
            }
        }
    }

    private fun attempt(board: GameState, from: Square, to: Square) {
        val puzzleRunner = runner ?: return
        // Illegal just drops the selection. Wrong fails the puzzle, Correct shows the move and
        // plays the reply after a delay, and Solved ends the puzzle at once.
        when (val step = puzzleRunner.attempt(from, to)) {
            PuzzleStep.Illegal -> _uiState.update { it.copy(selected = null, legalTargets = emptySet()) }
            is PuzzleStep.Wrong -> onWrong(board, from, to)
            is PuzzleStep.Correct -> {
                sound.onMove(board, step.move, step.board)
                show(step.board)
                viewModelScope.launch {
                    // The runner is compared by identity, before and after the delay. If another
                    // puzzle was loaded, or this one ended, the old reply is dropped.
                    if (runner !== puzzleRunner) return@launch
                    delay(Constants.REPLY_DELAY_MS)
                    if (runner !== puzzleRunner || _uiState.value.phase != FlowPhase.SOLVING) return@launch
                    val reply = puzzleRunner.playReply() ?: return@launch
                    sound.onMove(step.board, reply.move, reply.board)
                    show(reply.board)
                    // The reply may be the last move of the line, so the solve is checked only
                    // after it.
                    if (puzzleRunner.isSolved) onSolved()
                }
            }
            is PuzzleStep.Solved -> {
                show(step.board)
                onSolved()
            }
        }
    }

    private fun show(board: GameState) {
        _uiState.update {
            it.copy(
                board = board,
                selected = null,
                legalTargets = emptySet(),
                lastMove = board.lastMove?.let { m -> listOf(VisualMove(m.from, m.to, m.promotion)) } ?: emptyList(),
            )
        }
    }

    private fun onSolved() {
        // Cancelled first, so the countdown cannot end as a timeout on a solved puzzle.
        timerJob?.cancel()
        sound.puzzleSolved()
        val board = _uiState.value.board
        _uiState.update {
            it.copy(
                phase = FlowPhase.SOLVED,
                successSquares = setOfNotNull(board?.lastMove?.from, board?.lastMove?.to),
            )
        }
        viewModelScope.launch {
            // The speed of the solve is decided inside finishPuzzle, so the badge can be set only
            // after it returns.
            val outcome = finishPuzzle(null)
            _uiState.update { it.copy(moveBadge = if (outcome == FlowOutcome.FAST) FlowMoveBadge.FAST else FlowMoveBadge.SLOW) }
            advanceJob = viewModelScope.launch {
                delay(Constants.FLOW_AUTO_ADVANCE_MS)
                // The next puzzle loads only if the phase is still SOLVED. A reveal or a finish in
                // the meantime keeps the player where they are.
                if (_uiState.value.phase == FlowPhase.SOLVED) loadNext()
            }
        }
    }

    private fun onWrong(board: GameState, from: Square, to: Square) {
        timerJob?.cancel()
        sound.puzzleFailed()
        val puzzle = _uiState.value.puzzle
        _uiState.update {
            it.copy(
                phase = FlowPhase.FAILED,
                selected = null,
                legalTargets = emptySet(),
                mistake = true,
                moveBadge = FlowMoveBadge.MISTAKE,
                solution = solutionOf(puzzle),
                failLossPending = true,
            )
        }
        viewModelScope.launch {
            finishPuzzle(FlowOutcome.FAIL)
            // What the miss costs, from the hero's side: the eval before it minus the eval after it.
            val wrong = board.legalMoves.firstOrNull { it.from == from && it.to == to }
            val before = engine.analyze(board.toFen()).info?.cp()
            // After the wrong move the engine scores for the opponent, so adding the two scores
            // equals before minus the hero's score after. For example, +150 before and +200 for
            // the opponent after gives a loss of 350.
            val after = wrong?.let { engine.analyze(board.play(it).toFen()).info?.cp() }
            _uiState.update {
                it.copy(failLossCp = if (before != null && after != null) before + after else null, failLossPending = false)
            }
        }
    }

    /** Shows the solution on the board frame by frame; an unsolved puzzle counts as revealed. */
    fun showSolution() {
        val ui = _uiState.value
        // A failed or timed-out puzzle already holds its line. Otherwise the line is built from
        // the puzzle, and with no puzzle nothing happens.
        val line = ui.solution ?: solutionOf(ui.puzzle) ?: return
        timerJob?.cancel()
        advanceJob?.cancel()
        viewModelScope.launch {
            // The phase is taken from the snapshot read before the launch. Only a puzzle still
            // being solved is scored, as a reveal.
            if (ui.phase == FlowPhase.SOLVING) {
                _uiState.update { it.copy(phase = FlowPhase.FAILED) }
                finishPuzzle(FlowOutcome.REVEAL)
            }
            val stepMs = settings.settings.first().solutionStepMs
            // Frame 0 is shown right away, and each later frame comes after one step delay.
            _uiState.update { it.copy(solution = line, solutionFrame = 0, solutionPlaying = true) }
            for (frame in 1..line.lastFrame) {
                delay(stepMs)
                // Playback stops when the solution object has been replaced, for example when
                // loadNext clears it for a new puzzle.
                if (_uiState.value.solution !== line) return@launch
                _uiState.update { it.copy(solutionFrame = frame) }
            }
            _uiState.update { it.copy(solutionPlaying = false) }
        }
    }

    /** Ends the session: stores it and shows the summary. */
    fun finish() {
        timerJob?.cancel()
        advanceJob?.cancel()
        viewModelScope.launch {
            if (_uiState.value.phase == FlowPhase.SOLVING) finishPuzzle(FlowOutcome.SKIP)
            val ui = _uiState.value
            val duration = System.currentTimeMillis() - sessionStartMs
            // Skipped puzzles are not attempts. 7 solved and 3 failed give 7 × PERCENT / 10 with
            // integer division, and no attempts give 0.
            val attempts = ui.sessionSolved + failed
            val summary = FlowSummary(
                solved = ui.sessionSolved,
                failed = failed,
                accuracy = if (attempts == 0) 0 else ui.sessionSolved * Constants.PERCENT / attempts,
                bestStreak = bestStreak,
                streak = ui.streak,
                level = state.rating,
                levelDelta = state.rating - startRating,
                durationMs = duration,
            )
            // sessionStartMs is set only in start, so a finish during onboarding shows a summary
            // but stores no session.
            if (sessionStartMs > 0) {
                repository.recordSession(
                    FlowSession(
                        startedAt = sessionStartMs,
                        durationMs = duration,
                        solved = ui.sessionSolved,
                        failed = failed,
                        skipped = skipped,
                        ratingDelta = summary.levelDelta,
                        peakRating = state.bestRating,
                        bestStreak = bestStreak,
                    ),
                )
                analytics.track(AnalyticsEvents.FLOW_SESSION_END, mapOf("solved" to ui.sessionSolved.toString()))
            }
            _uiState.update { it.copy(phase = FlowPhase.SUMMARY, summary = summary) }
        }
    }

    /**
     * Applies the puzzle's result to the flow state, the session counters and the store. A null
     * [given] outcome is a solve, fast or slow by the time it took. Returns the outcome.
     */
    private suspend fun finishPuzzle(given: FlowOutcome?): FlowOutcome {
        val puzzle: Puzzle? = _uiState.value.puzzle
        val elapsed = System.currentTimeMillis() - puzzleStartMs
        // Only a solve arrives with a null outcome. Both flags are passed as false, and without a
        // puzzle the length falls back to 1.
        val outcome = given ?: FlowEngine.outcomeOf(false, false, elapsed, puzzle?.solution?.size ?: 1)
        val solved = outcome == FlowOutcome.FAST || outcome == FlowOutcome.SLOW
        val before = state.rating
        state = FlowEngine.applyOutcome(state, outcome)
        // Any outcome other than a solve resets the streak to zero, including a skip.
        val streak = if (solved) _uiState.value.streak + 1 else 0
        bestStreak = maxOf(bestStreak, streak)
        if (outcome == FlowOutcome.SKIP) skipped++ else if (!solved) failed++
        if (solved && streak in Constants.FLOW_STREAK_MILESTONES) sound.streakMilestone()
        _uiState.update {
            it.copy(
                streak = streak,
                sessionSolved = it.sessionSolved + if (solved) 1 else 0,
                trend = when {
                    // The trend compares the rating before and after this outcome only.
                    state.rating > before -> FlowTrend.UP
                    state.rating < before -> FlowTrend.DOWN
                    else -> FlowTrend.NONE
                },
            )
        }
        // The state is saved after each puzzle, so a session that is never finished still keeps
        // its rating changes.
        repository.save(state, solved = solved, streak = streak)
        analytics.track(AnalyticsEvents.FLOW_PUZZLE_RESULT, mapOf("outcome" to outcome.name.lowercase()))
        return outcome
    }

    /**
     * Returns null when there is no puzzle, which makes showSolution return early.
     */
    private fun solutionOf(puzzle: Puzzle?): SolutionLine? = puzzle?.let { SolutionLine.of(it) }

    /** Centipawns for the side to move; a mate counts as [MATE_CP]. */
    private fun UciInfo.cp(): Int? = scoreCp ?: mateIn?.let { if (it > 0) MATE_CP else -MATE_CP }

    companion object {
        private const val ONBOARDING_STEPS = 4
        private const val TIMER_TICK_MS = 250L
        /**
         * Stands in for a mate score when computing the miss cost: positive when the side to move
         * mates, negative when it is mated.
         */
        private const val MATE_CP = 10_000
    }
}
