/*
 * Runs a single lesson chosen by the chapter and lesson ids in the navigation arguments. loadStep
 * resets the board, prompt and selection for each step. Every user action checks the phase and
 * step type before it updates the one MutableStateFlow. Answers and moves end in succeed, which
 * freezes the board in STEP_SUCCESS, or in wrong; onNext then advances. The ply counter tracks how
 * far play has reached in a task's solution list.
 */
package app.garnerio.chess960.ui.screens.learn

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.garnerio.chess960.core.Constants
import app.garnerio.chess960.core.SoundPlayer
import app.garnerio.chess960.data.CharacterLinesRepository
import app.garnerio.chess960.data.CharacterRepository
import app.garnerio.chess960.data.LearnRepository
import app.garnerio.chess960.learn.Lesson
import app.garnerio.chess960.ui.MoveGestures
import app.garnerio.rules.GameState
import app.garnerio.rules.Move
import app.garnerio.rules.Square
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Runs one lesson step by step: "say" steps go on with [onNext], "choice" steps check the picked
 * option against the step's answer, "task" steps check each move against the step's solution
 * (replies in the solution are played for the other side). The last step records the lesson.
 */
@HiltViewModel
class LessonViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val repository: LearnRepository,
    characters: CharacterRepository,
    private val lines: CharacterLinesRepository,
    private val sound: SoundPlayer,
) : ViewModel() {

    /**
     * Both ids must be in the saved state, or construction throws. It also throws
     * NoSuchElementException when the lesson id is not in the chapter.
     */
    private val lessonId: String = requireNotNull(savedStateHandle[ARG_LESSON])
    private val lesson: Lesson = repository.chapterById(requireNotNull(savedStateHandle[ARG_CHAPTER]))
        .lessons.first { it.id == lessonId }
    private val character = characters.byId(Constants.DEFAULT_COMMENTATOR)

    private var stepIndex = 0
    /** Solution plies of the current task already played. */
    private var ply = 0

    private val _uiState = MutableStateFlow(LessonUiState(lessonTitle = lesson.title, lessonId = lesson.id, character = character))
    val uiState: StateFlow<LessonUiState> = _uiState.asStateFlow()

    init {
        loadStep(0)
    }

    private fun loadStep(index: Int) {
        stepIndex = index
        // ply restarts at 0 so that a new task reads its solution from the first move.
        ply = 0
        val step = lesson.steps[index]
        // A step without a FEN gets a null board, which also leaves boardInteractive false.
        val board = step.fen?.let { GameState.fromFen(it) }
        _uiState.update {
            // Progress counts finished steps; for example, index 2 of a 5-step lesson shows 0.4.
            // Orientation follows the side to move and keeps the previous value when there is no
            // board.
            it.copy(
                board = board,
                progress = index.toFloat() / lesson.steps.size,
                speech = step.text,
                phase = LessonPhase.STEP,
                step = step,
                selected = null,
                legalTargets = emptySet(),
                orientation = board?.sideToMove ?: it.orientation,
                boardInteractive = board != null && step.type == "task",
                successSquares = emptySet(),
            )
        }
    }

    /** Goes on from a "say" step or a solved step; after the last step the lesson is recorded. */
    fun onNext() {
        val ui = _uiState.value
        if (ui.phase == LessonPhase.COMPLETED) return
        // In STEP phase only a say step may advance; choice and task steps must first reach
        // STEP_SUCCESS through succeed.
        if (ui.phase == LessonPhase.STEP && ui.step?.type != "say") return
        if (stepIndex + 1 < lesson.steps.size) {
            loadStep(stepIndex + 1)
        } else {
            _uiState.update {
                it.copy(
                    phase = LessonPhase.COMPLETED,
                    progress = 1f,
                    speech = line("onWin") ?: it.speech,
                    boardInteractive = false,
                )
            }
            sound.win()
            // The write runs in viewModelScope, so it is cancelled if the view model is cleared
            // before it finishes.
            viewModelScope.launch { repository.markCompleted(lesson.id) }
        }
    }

    /** Checks a "choice" answer: the right one solves the step, a wrong one shakes. */
    fun onChoice(index: Int) {
        val ui = _uiState.value
        val step = ui.step ?: return
        if (ui.phase != LessonPhase.STEP || step.type != "choice") return
        // The picked option's index is compared with step.answer. A solved choice step highlights
        // no squares.
        if (index == step.answer) succeed(emptySet()) else wrong()
    }

    /** Shows the step's hint and marks the piece that should move next. */
    fun onHint() {
        val ui = _uiState.value
        val step = ui.step ?: return
        val board = ui.board ?: return
        // A hint needs a board and a solution move left at the current ply. Because replies are
        // played automatically, that move is always the player's next one.
        val uci = step.solution?.getOrNull(ply) ?: return
        val move = Move.fromUci(uci)
        sound.hint()
        _uiState.update {
            it.copy(
                speech = step.hint ?: step.text,
                selected = move.from,
                legalTargets = MoveGestures.legalTargets(board, move.from),
            )
        }
    }

    fun onSquareTap(square: Square) {
        val ui = _uiState.value
        if (!ui.boardInteractive) return
        val board = ui.board ?: return
        val selected = ui.selected
        if (selected != null && square in ui.legalTargets) attempt(board, selected, square) else select(board, square)
    }

    fun onDragStart(square: Square) {
        val ui = _uiState.value
        if (!ui.boardInteractive) return
        select(ui.board ?: return, square)
    }

    fun onDrop(from: Square, to: Square) {
        val ui = _uiState.value
        if (!ui.boardInteractive) return
        attempt(ui.board ?: return, from, to)
    }

    private fun select(board: GameState, square: Square) {
        val piece = board.board[square]
        _uiState.update {
            if (piece != null && piece.color == board.sideToMove) {
                it.copy(selected = square, legalTargets = MoveGestures.legalTargets(board, square))
            } else {
                it.copy(selected = null, legalTargets = emptySet())
            }
        }
    }

    /** Plays the move if it is the solution's next one (and the reply after it), else refuses it. */
    private fun attempt(board: GameState, from: Square, to: Square) {
        val solution = _uiState.value.step?.solution ?: return
        // Promotions always resolve to a queen here, so a promotion in a solution can only match
        // if it names a queen.
        val move = when (val g = MoveGestures.resolve(board, from, to, autoQueen = true)) {
            is MoveGestures.Gesture.Play -> g.move
            is MoveGestures.Gesture.Promote -> Move(g.from, g.to, app.garnerio.rules.PieceType.QUEEN)
            MoveGestures.Gesture.Illegal -> {
                // An illegal gesture only clears the selection; it does not count as a wrong
                // answer.
                _uiState.update { it.copy(selected = null, legalTargets = emptySet()) }
                return
            }
        }
        // Moves are compared as UCI strings, so a legal move that is not the solution's next ply
        // counts as wrong. For example, with solution [e2e4, e7e5, g1f3] at ply 0, only e2e4 is
        // accepted.
        if (move.toUci() != solution.getOrNull(ply)) {
            wrong()
            return
        }
        var after = board.play(move)
        sound.onMove(board, move, after)
        // After the player's move and any scripted reply, ply moves on by two (0 to 2 in the
        // example above), so the next check reads g1f3.
        ply++
        solution.getOrNull(ply)?.let { reply ->
            val replyMove = Move.fromUci(reply)
            val next = after.play(replyMove)
            sound.onMove(after, replyMove, next)
            after = next
            ply++
        }
        _uiState.update {
            it.copy(
                board = after,
                selected = null,
                legalTargets = emptySet(),
            )
        }
        // The step is solved once every ply is played. The highlighted squares are the player's
        // last move, not the reply.
        if (ply >= solution.size) succeed(setOf(move.from, move.to))
    }

    private fun succeed(squares: Set<Square>) {
        sound.correctStep()
        _uiState.update {
            it.copy(
                phase = LessonPhase.STEP_SUCCESS,
                boardInteractive = false,
                successSquares = squares,
            )
        }
    }

    private fun wrong() {
        sound.illegal()
        _uiState.update {
            it.copy(
                selected = null,
                legalTargets = emptySet(),
                incorrectTick = it.incorrectTick + 1,
            )
        }
    }

    /** A random line of the lesson's character for [event], or null if it has none. */
    private fun line(event: String): String? = lines.banterForCurrent(character.id)[event]?.randomOrNull()

    /**
     * These are the keys read from SavedStateHandle, so navigation must pass its arguments under
     * these names.
     */
    companion object {
        const val ARG_CHAPTER = "chapterId"
        const val ARG_LESSON = "lessonId"
    }
}
