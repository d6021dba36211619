/*
 * Runs one puzzle-solving session. It reads the mode and an optional puzzle id from the navigation
 * arguments, fills a queue from the mix, daily, theme, path or course-day source, and serves
 * puzzles one at a time through a PuzzleRunner. Taps and drags go through select and attempt. The
 * runner's Illegal, Wrong, Correct or Solved verdict then drives sounds, analytics, repository
 * writes and one copy of the single uiState flow. The runner, queue, failure flag and timers are
 * shared between main-thread callbacks and viewModelScope coroutines. Course mode also keeps a day
 * plan and counters so it can publish a day summary.
 */
package app.garnerio.chess960.ui.screens.puzzles

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.garnerio.chess960.analytics.AnalyticsEvents
import app.garnerio.chess960.analytics.AnalyticsTracker
import app.garnerio.chess960.core.Constants
import app.garnerio.chess960.core.PuzzleRunner
import app.garnerio.chess960.core.PuzzleStep
import app.garnerio.chess960.core.SolutionLine
import app.garnerio.chess960.core.SoundPlayer
import app.garnerio.chess960.data.CourseDayPlan
import app.garnerio.chess960.data.CourseRepository
import app.garnerio.chess960.data.MorningRepository
import app.garnerio.chess960.data.Puzzle
import app.garnerio.chess960.data.PuzzleRepository
import app.garnerio.chess960.data.SettingsRepository
import app.garnerio.chess960.ui.MoveGestures
import app.garnerio.rules.GameState
import app.garnerio.rules.Square
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

@HiltViewModel
class PuzzleSolveViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val repository: PuzzleRepository,
    private val morning: MorningRepository,
    private val course: CourseRepository,
    private val soundPlayer: SoundPlayer,
    private val analytics: AnalyticsTracker,
    private val settings: SettingsRepository,
) : ViewModel() {

    /** Runner for the puzzle on the board. */
    private var runner: PuzzleRunner? = null

    /**
     * A missing mode argument falls back to MODE_MIX; the theme, path and course prefixes pick the
     * other queue sources.
     */
    private val mode = savedStateHandle.get<String>(ARG_MODE) ?: MODE_MIX
    /**
     * An empty id counts as absent, and a lookup that yields null queues nothing.
     */
    private val requestedPuzzle = savedStateHandle.get<String>(ARG_PUZZLE_ID)
        ?.takeIf { it.isNotEmpty() }
        ?.let { repository.byIdOrNull(it) }

    private val isCourseMode = mode.startsWith(MODE_COURSE_PREFIX)
    /**
     * For example, "course:3" gives 3, while "course:x" or a non-course mode such as "mix" gives
     * 0.
     */
    private val courseDayN = mode.removePrefix(MODE_COURSE_PREFIX).toIntOrNull() ?: 0

    private val _uiState = MutableStateFlow(PuzzleUiState())
    val uiState: StateFlow<PuzzleUiState> = _uiState.asStateFlow()

    /** Puzzles queued for this session. */
    private val queue: ArrayDeque<Puzzle> = ArrayDeque()

    /**
     * nextPuzzle, retry and a new replay all cancel this job, so two replays never animate the
     * board at once.
     */
    private var replayJob: Job? = null

    // Start time of the current puzzle, used for the daily solve time.
    private var puzzleStartMs = 0L

    /** Set on the first wrong move, so a puzzle's failure is recorded only once. */
    private var failedThisPuzzle = false

    // Daily Course progress — set up asynchronously by [buildCourseQueue].
    private var courseDayPlan: CourseDayPlan? = null
    /**
     * Set when buildCourseQueue runs and read by finishCourseDay to compute the session length.
     */
    private var sessionStartMs = 0L
    /**
     * Grows only on the first wrong move of each load, so retries don't count again, but a failed
     * puzzle served again later can add one more.
     */
    private var courseFailedAttempts = 0

    /**
     * Path and course queues must be built before nextPuzzle runs, so all three steps share one
     * coroutine; daily and theme modes fill the queue synchronously and load the first puzzle at
     * once, while mix loads the stats first so its queue uses the player's rating.
     */
    init {
        // If a puzzle id was supplied, queue it first so the UI lands there.
        requestedPuzzle?.let { queue.add(it) }
        if (mode.startsWith(MODE_PATH_PREFIX) || isCourseMode) {
            viewModelScope.launch {
                if (isCourseMode) buildCourseQueue() else buildPathQueue()
                refreshStats()
                nextPuzzle()
            }
        } else if (mode == MODE_DAILY || mode.startsWith(MODE_THEME_PREFIX)) {
            fillQueue()
            viewModelScope.launch { refreshStats() }
            nextPuzzle()
        } else {
            viewModelScope.launch {
                refreshStats()
                fillQueue()
                nextPuzzle()
            }
        }
    }

    /** Builds the queue from the course day's play order, skipping puzzles the
     *  player already solved. */
    private suspend fun buildCourseQueue() {
        // The session clock starts here even when the day turns out to be already complete.
        sessionStartMs = System.currentTimeMillis()
        // An unknown day leaves courseDayPlan null and the queue holding at most the requested
        // puzzle.
        val plan = course.day(courseDayN) ?: return
        courseDayPlan = plan
        val solved = repository.solvedPuzzleIds()
        // Keeps play order and drops solved ids and ids course.puzzle can't resolve. For example,
        // five ids with two solved give three pending, courseSolvedToday 2 and courseLessonTotal
        // 5.
        val pending = plan.playOrder
            .filter { it !in solved }
            .mapNotNull { course.puzzle(plan, it) }
        queue.addAll(pending)
        _uiState.update {
            it.copy(
                courseDay = courseDayN,
                courseSolvedToday = plan.playOrder.size - pending.size,
                courseTotalToday = plan.playOrder.size,
                courseLessonDone = plan.focus.isNotEmpty() &&
                    plan.focus.all { id -> id in solved },
            )
        }
        // With nothing left to play, the day summary is built straight away.
        if (pending.isEmpty()) finishCourseDay()
    }

    private suspend fun buildPathQueue() {
        val id = mode.removePrefix(MODE_PATH_PREFIX)
        val path = repository.pathById(id) ?: return
        // Resume from the first unsolved puzzle.
        val solved = repository.solvedPuzzleIds()
        val puzzles = path.puzzles.mapNotNull { repository.byIdOrNull(it) }
        // For example, path [a, b, c, d] with a and b solved gives index 2 and queues c, d. If
        // every puzzle is solved, the index is -1 and the whole path is queued again.
        val resumeIndex = puzzles.indexOfFirst { it.id !in solved }
        val tail = if (resumeIndex >= 0) puzzles.drop(resumeIndex) else puzzles
        queue.addAll(tail)
    }

    fun onSquareTap(square: Square) {
        val state = _uiState.value
        if (!state.interactive) return
        val board = state.board ?: return
        val selected = state.selected
        // A tap on a lit target plays the move; any other tap reselects, which clears the
        // selection unless it hits a piece of the side to move.
        if (selected != null && square in state.legalTargets) {
            attempt(board, selected, square)
        } else {
            select(board, square)
        }
    }

    /**
     * Selects the piece on [square] (if any) and lights up its legal moves
     * before `onDrop` follows with the actual move.
     */
    fun onDragStart(square: Square) {
        val state = _uiState.value
        if (!state.interactive) return
        val board = state.board ?: return
        select(board, square)
    }

    /**
     * Drops skip the legalTargets check, so the runner alone decides whether the move is Illegal.
     */
    fun onDrop(from: Square, to: Square) {
        val state = _uiState.value
        if (!state.interactive) return
        val board = state.board ?: return
        attempt(board, from, to)
    }

    /** Loads the next puzzle from the queue, refilling it when it runs empty. */
    fun nextPuzzle() {
        // Cancels the replay first so it can't keep writing old boards over the new puzzle.
        replayJob?.cancel()
        // In the course, a failed puzzle is never skippable: it re-enters the
        // serving order and repeats until solved.
        if (isCourseMode && failedThisPuzzle && runner?.isSolved != true) {
            _uiState.value.puzzle?.let { queue.addLast(it) }
        }
        if (queue.isEmpty()) {
            // An empty course queue ends the day without loading anything, and the old puzzle
            // stays in state.
            if (isCourseMode) {
                viewModelScope.launch { finishCourseDay() }
                return
            }
            fillQueue()
        }
        // If a refill returns nothing, this returns and the previous puzzle stays on screen.
        val next = queue.removeFirstOrNull() ?: return
        // A fresh runner replaces the old one; scheduleReply compares against it by identity.
        val puzzleRunner = PuzzleRunner(next).also { runner = it }
        failedThisPuzzle = false
        puzzleStartMs = System.currentTimeMillis()
        analytics.track("puzzle_attempted", puzzleParams(next))
        val board = puzzleRunner.board
        // orientation follows the side to move at the start, so the board faces the solving side.
        _uiState.value = _uiState.value.copy(
            puzzle = next,
            board = board,
            orientation = board.sideToMove,
            selected = null,
            legalTargets = emptySet(),
            phase = PuzzlePhase.SOLVING,
            isDaily = mode == MODE_DAILY,
            hintsShown = 0,
            expectedUci = puzzleRunner.expectedUci,
        )
    }

    fun showHint() {
        // The sound plays only below the cap, and the count is clamped. With MAX_HINTS 2, three
        // taps give 1, 2, 2 with two sounds.
        if (_uiState.value.hintsShown < MAX_HINTS) soundPlayer.hint()
        _uiState.update { it.copy(hintsShown = (it.hintsShown + 1).coerceAtMost(MAX_HINTS)) }
    }

    /** Resets the current puzzle so the player can try again. */
    fun retry() {
        // The same runner is rewound, and failedThisPuzzle stays set, so a later solve records no
        // success and adds no streak.
        val current = runner ?: return
        replayJob?.cancel()
        _uiState.value = _uiState.value.copy(
            board = current.reset(),
            selected = null,
            legalTargets = emptySet(),
            phase = PuzzlePhase.SOLVING,
            hintsShown = 0,
            expectedUci = current.expectedUci,
        )
    }

    /** Replays the full solution line on the board, move by move. */
    fun replaySolution() {
        val puzzle = _uiState.value.puzzle ?: return
        val line = SolutionLine.of(puzzle) ?: return
        replayJob?.cancel()
        replayJob = viewModelScope.launch {
            // The step delay is read once, from the settings flow's first value.
            val stepMs = settings.settings.first().solutionStepMs
            _uiState.update {
                it.copy(
                    board = line.start,
                    selected = null,
                    legalTargets = emptySet(),
                    phase = PuzzlePhase.SOLVED,
                )
            }
            // Each frame waits before it is shown. With lastFrame 4 and stepMs 500, the final
            // position appears about two seconds in; a null move ends the replay early.
            for (ply in 1..line.lastFrame) {
                delay(stepMs)
                if (_uiState.value.puzzle?.id != puzzle.id) return@launch // navigated away
                val move = line.moveAt(ply) ?: break
                val after = line.stateAt(ply)
                // The sound gets the position before the move as well as the one after it.
                soundPlayer.onMove(line.stateAt(ply - 1), move, after)
                _uiState.update { it.copy(board = after) }
            }
        }
    }

    // --- Internals -----------------------------------------------------------

    private fun fillQueue() {
        // Daily mode queues the single puzzle dailyPuzzle returns; theme and mix lists are
        // shuffled, and mix uses the playerRating already in state.
        val puzzles = when {
            mode == MODE_DAILY -> listOf(repository.dailyPuzzle())
            mode.startsWith(MODE_THEME_PREFIX) ->
                repository.byTheme(mode.removePrefix(MODE_THEME_PREFIX)).shuffled()
            else -> {
                val playerRating = _uiState.value.playerRating
                repository.mixPuzzles(playerRating).shuffled()
            }
        }
        // At most QUEUE_SIZE puzzles are added per refill.
        queue.addAll(puzzles.take(QUEUE_SIZE))
    }

    private fun select(board: GameState, square: Square) {
        val piece = board.board[square]
        // Only pieces of the side to move can be selected; an empty square or an enemy piece
        // clears the selection.
        _uiState.value = if (piece != null && piece.color == board.sideToMove) {
            _uiState.value.copy(
                selected = square,
                legalTargets = MoveGestures.legalTargets(board, square),
            )
        } else {
            _uiState.value.copy(selected = null, legalTargets = emptySet())
        }
    }

    /** Applies a move attempt to the current puzzle and handles the outcome. */
    private fun attempt(board: GameState, from: Square, to: Square) {
        // board is the position before the move, taken from uiState by the caller.
        val current = _uiState.value
        val puzzle = current.puzzle ?: return
        val puzzleRunner = runner ?: return

        when (val step = puzzleRunner.attempt(from, to)) {
            PuzzleStep.Illegal -> {
                val tapped = board.board[to]
                // A null piece compares unequal too, so empty or enemy destinations play the
                // illegal sound, while dropping on an own piece stays silent; the selection is
                // left as it was.
                if (tapped?.color != board.sideToMove) soundPlayer.illegal()
            }
            is PuzzleStep.Wrong -> onWrongMove(puzzle, current.isDaily)
            is PuzzleStep.Correct -> {
                // The player's move sounds first, then the new position and next expected move are
                // shown before the opponent's reply is scheduled.
                soundPlayer.onMove(board, step.move, step.board)
                soundPlayer.correctStep()
                publishBoard(step.board, puzzleRunner.expectedUci)
                scheduleReply(puzzle, puzzleRunner, step)
            }
            is PuzzleStep.Solved -> {
                // No per-move sound here; completeSolved plays the solve sound.
                publishBoard(step.board, puzzleRunner.expectedUci)
                completeSolved(puzzle)
            }
        }
    }

    private fun onWrongMove(puzzle: Puzzle, isDaily: Boolean) {
        // Only the first wrong move per load writes the failed attempt and analytics. Every wrong
        // move still plays the sound, sets FAILED and zeroes sessionStreak.
        if (!failedThisPuzzle) {
            failedThisPuzzle = true
            courseFailedAttempts++
            analytics.track("puzzle_failed", puzzleParams(puzzle))
            viewModelScope.launch {
                repository.onAttempt(puzzle, solved = false, isDaily = isDaily)
                refreshStats()
            }
        }
        soundPlayer.puzzleFailed()
        _uiState.value = _uiState.value.copy(
            selected = null,
            legalTargets = emptySet(),
            phase = PuzzlePhase.FAILED,
            sessionStreak = 0,
        )
    }

    private fun scheduleReply(puzzle: Puzzle, puzzleRunner: PuzzleRunner, step: PuzzleStep.Correct) {
        // The launched body runs after attempt returns, by which point nextPuzzle may have swapped
        // the runner.
        viewModelScope.launch {
            // Drop the reply once another puzzle has been loaded.
            if (runner !== puzzleRunner) return@launch
            val reply = puzzleRunner.playReply() ?: return@launch
            soundPlayer.onMove(step.board, reply.move, reply.board)
            publishBoard(reply.board, puzzleRunner.expectedUci)
            // The reply can finish the line, in which case the puzzle completes here rather than
            // in attempt.
            if (puzzleRunner.isSolved) completeSolved(puzzle)
        }
    }

    private fun publishBoard(board: GameState, expectedUci: String?) {
        // hintsShown resets to 0 because each new expected move starts without hints.
        _uiState.value = _uiState.value.copy(
            board = board,
            selected = null,
            legalTargets = emptySet(),
            hintsShown = 0,
            expectedUci = expectedUci,
        )
    }

    private fun completeSolved(puzzle: Puzzle) {
        analytics.track("puzzle_solved", puzzleParams(puzzle))
        soundPlayer.puzzleSolved()
        // A clean solve raises the streak, for example 3 to 4. After a wrong move the streak was
        // already 0 and stays there.
        _uiState.value = _uiState.value.copy(
            phase = PuzzlePhase.SOLVED,
            sessionStreak = if (failedThisPuzzle) _uiState.value.sessionStreak
                            else _uiState.value.sessionStreak + 1,
        )
        viewModelScope.launch {
            // Only clean solves are stored as successes and count toward morning progress; a
            // course solve after a failure goes through recordCourseSolve instead.
            if (!failedThisPuzzle) {
                repository.onAttempt(puzzle, solved = true, isDaily = _uiState.value.isDaily)
                // Morning-plan progress: daily solve time first, then one unit of the puzzle goal.
                val today = PuzzleRepository.todayEpochDay()
                if (_uiState.value.isDaily) {
                    // Elapsed time since the puzzle loaded, including retries; for example 95,400
                    // ms gives 95 seconds.
                    val seconds = ((System.currentTimeMillis() - puzzleStartMs) / Constants.MS_IN_SECOND).toInt()
                    morning.recordDailySolveSeconds(today, seconds)
                }
                morning.addProgressMinutes(today, PUZZLE_GOAL_MINUTES)
            } else if (isCourseMode) {
                repository.recordCourseSolve(puzzle)
            }
            // Every course solve raises courseSolvedToday. The lesson check runs only while the
            // lesson is unfinished and a plan is known.
            if (isCourseMode) {
                _uiState.update { it.copy(courseSolvedToday = it.courseSolvedToday + 1) }
                val plan = courseDayPlan
                if (!_uiState.value.courseLessonDone && plan != null) {
                    val solved = repository.solvedPuzzleIds()
                    if (course.completeLessonIfSolved(courseDayN, plan, solved)) {
                        _uiState.update { it.copy(courseLessonDone = true) }
                    }
                }
            }
            refreshStats()
        }
    }

    /** Closes the course day once every assigned puzzle is solved and
     *  publishes the day's summary. */
    private suspend fun finishCourseDay() {
        // Falls back to loading the day when no plan was stored, and returns silently while any
        // slot id is still unsolved.
        val plan = courseDayPlan ?: course.day(courseDayN) ?: return
        val solved = repository.solvedPuzzleIds()
        if (plan.slots.ordered.any { it !in solved }) return
        course.markDayCompletedIfNew(courseDayN)
        // For example, 754,000 ms since session start gives 754 seconds.
        val durationSec = ((System.currentTimeMillis() - sessionStartMs) / Constants.MS_IN_SECOND).toInt()
        _uiState.update {
            it.copy(courseSummary = CourseDaySummary(
                day = courseDayN,
                solved = plan.slots.ordered.size,
                failedAttempts = courseFailedAttempts,
                seconds = durationSec,
                streak = course.currentStreak(),
                milestone = plan.milestone,
            ))
        }
    }

    private fun puzzleParams(puzzle: Puzzle) =
        mapOf("rating_band" to AnalyticsEvents.ratingBand(puzzle.rating))

    private suspend fun refreshStats() {
        val rating = repository.playerRating()
        val streak = repository.dailyStreak()
        // update merges rating and streak into whatever the state holds now, so concurrent copies
        // aren't overwritten.
        _uiState.update { it.copy(playerRating = rating, dailyStreak = streak) }
    }

    companion object {
        /**
         * Keys read from SavedStateHandle; modes look like "theme:<name>", "path:<id>" or
         * "course:<n>".
         */
        const val ARG_MODE = "mode"
        const val ARG_PUZZLE_ID = "puzzleId"
        const val MODE_MIX = "mix"
        const val MODE_DAILY = "daily"
        const val MODE_THEME_PREFIX = "theme:"
        const val MODE_PATH_PREFIX = "path:"
        const val MODE_COURSE_PREFIX = "course:"

        /** Hints available per puzzle. */
        internal const val MAX_HINTS = 2

        /** Minutes one solved puzzle adds to the morning daily-goal total. */
        private const val PUZZLE_GOAL_MINUTES = 1

        /** Puzzles taken per queue refill. */
        private const val QUEUE_SIZE = 50
    }
}
