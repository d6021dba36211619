package app.garnerio.chess960.ui

import app.garnerio.chess960.data.GameSettings
import app.garnerio.chess960.engine.EngineResult
import app.garnerio.chess960.engine.live.LiveVerdict
import app.garnerio.rules.ChessEval
import app.garnerio.rules.Color
import app.garnerio.rules.GameState
import app.garnerio.rules.Move
import app.garnerio.rules.PieceType
import app.garnerio.rules.Square
import app.garnerio.rules.review.EngineLine
import app.garnerio.rules.review.GameReviewer
import app.garnerio.rules.review.PositionEval
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Board interaction of a live game (a human against a bot). Owns no state: it reads and writes its
 * owner's [LiveBoardState] through [getState] and [updateState]. Handles selection, tap-tap and
 * drag-drop moves and the promotion choice, plays the bot's replies, and grades played moves with
 * the engine ([analyze]) into [LiveVerdict]s.
 */
class LiveBoardHost(
    private val scope: CoroutineScope,
    private val analyze: suspend (fen: String) -> EngineResult,
    private val enginePaused: StateFlow<Boolean>,
    settingsFlow: Flow<GameSettings>,
    initialGame: GameState,
    private val getState: () -> LiveBoardState,
    private val updateState: ((LiveBoardState) -> LiveBoardState) -> Unit,
    private val playBoardSound: (GameState, Move, GameState) -> Unit,
    private val onHumanMove: (GameState, Move, GameState) -> Unit,
) {
    val evaluator = LiveEvaluator()

    init {
        scope.launch { settingsFlow.collect { s -> updateState { it.copy(settings = s) } } }
        scope.launch { if (settingsFlow.first().moveQuality) evaluator.prime(initialGame) }
    }

    /** Tap: plays the selected piece to a legal target, else (re)selects or clears the selection. */
    fun onSquareTap(square: Square) {
        val s = getState()
        if (!s.isHumanTurn || s.pendingPromotion != null) return
        val from = s.selected
        if (from != null && square in s.legalTargets) {
            attempt(s, from, square)
        } else if (square != from && s.game.board[square]?.color == s.humanSide) {
            select(s.game, square)
        } else {
            clearSelection()
        }
    }

    /** A drag picks up one of the human's pieces. */
    fun onDragStart(square: Square) {
        val s = getState()
        if (!s.isHumanTurn || s.pendingPromotion != null) return
        if (s.game.board[square]?.color == s.humanSide) select(s.game, square)
    }

    /** A drop plays the dragged piece if the move is legal; otherwise the piece goes back. */
    fun onDrop(from: Square, to: Square) {
        val s = getState()
        if (!s.isHumanTurn || s.pendingPromotion != null || from == to) return
        attempt(s, from, to)
    }

    fun choosePromotion(type: PieceType) {
        val s = getState()
        val (from, to) = s.pendingPromotion ?: return
        playHuman(s.game, Move(from, to, type))
    }

    fun cancelPromotion() {
        updateState { it.copy(pendingPromotion = null, selected = null, legalTargets = emptySet()) }
    }

    fun setEngineThinking(thinking: Boolean) {
        updateState { it.copy(engineThinking = thinking) }
    }

    /** Puts the bot's reply on the board and hands the turn back to the human. */
    fun applyBotMove(before: GameState, move: Move, after: GameState) {
        updateState {
            it.copy(game = after, engineThinking = false, selected = null, legalTargets = emptySet(), pendingPromotion = null)
        }
        playBoardSound(before, move, after)
    }

    /**
     * Grades [move] (from [before] to [after]) with the engine and publishes the verdict and the
     * live evaluation, then reports the verdict and its ply to [onVerdict]. Does nothing while move
     * quality is off or once the board has moved on from [after].
     */
    suspend fun evaluatePlayed(
        before: GameState,
        after: GameState,
        move: Move,
        onVerdict: (LiveVerdict, Int) -> Unit = { _, _ -> },
    ) {
        if (!getState().settings.moveQuality) return
        val beforeFen = before.toFen()
        val evalBefore = evaluator.baseline?.takeIf { it.fen == beforeFen }?.eval ?: evaluator.positionEval(before)
        val evalAfter = if (after.status.isOver) null else evaluator.positionEval(after)
        if (getState().game !== after) return
        if (evalBefore == null || (evalAfter == null && !after.status.isOver)) {
            updateState { it.copy(evalUnavailable = true) }
            return
        }
        val states = GameReviewer.chain(after)
        val evals = List(states.size) { i ->
            when (i) {
                states.size - 2 -> evalBefore
                states.size - 1 -> evalAfter
                else -> null
            }
        }
        val analyzed = GameReviewer.review(states, evals).moves.last()
        val verdict = LiveVerdict(
            ply = analyzed.ply,
            mover = analyzed.mover,
            moveClass = analyzed.classification,
            lossCp = analyzed.lossCp,
            evalAfterWhiteCp = analyzed.evalAfterCp,
            mateAfterWhite = analyzed.mateInAfter,
            commentParams = analyzed.comment.params,
        )
        if (evalAfter != null) evaluator.baseline = Baseline(after.toFen(), analyzed.evalAfterCp, evalAfter)
        updateState {
            it.copy(
                liveEvalWhiteCp = analyzed.evalAfterCp,
                liveMateWhite = analyzed.mateInAfter,
                moveVerdict = verdict,
                playerVerdict = if (verdict.mover == it.humanSide) verdict else it.playerVerdict,
                evalUnavailable = false,
            )
        }
        onVerdict(verdict, analyzed.ply)
    }

    private fun select(game: GameState, square: Square) {
        updateState { it.copy(selected = square, legalTargets = MoveGestures.legalTargets(game, square)) }
    }

    private fun clearSelection() {
        updateState { it.copy(selected = null, legalTargets = emptySet()) }
    }

    private fun attempt(s: LiveBoardState, from: Square, to: Square) {
        when (val g = MoveGestures.resolve(s.game, from, to, s.settings.autoQueen)) {
            is MoveGestures.Gesture.Play -> playHuman(s.game, g.move)
            is MoveGestures.Gesture.Promote ->
                updateState { it.copy(pendingPromotion = g.from to g.to, selected = g.from, legalTargets = emptySet()) }
            MoveGestures.Gesture.Illegal -> clearSelection()
        }
    }

    private fun playHuman(before: GameState, move: Move) {
        val after = before.tryPlay(move) ?: return clearSelection()
        updateState {
            it.copy(game = after, selected = null, legalTargets = emptySet(), pendingPromotion = null)
        }
        playBoardSound(before, move, after)
        onHumanMove(before, move, after)
    }

    /** The engine's evaluation of a position the host has already analysed. */
    data class Baseline(val fen: String, val evalWhite: Int, val eval: PositionEval)

    /** Keeps the last analysed position so the next move's grading need not search it again. */
    inner class LiveEvaluator {
        var baseline: Baseline? = null
            internal set

        /** Analyses [state] as the starting point of the next verdict and shows its evaluation. */
        suspend fun prime(state: GameState) {
            baseline = null
            if (state.status.isOver) return
            val eval = positionEval(state)
            if (getState().game !== state) return
            if (eval == null) {
                updateState { it.copy(evalUnavailable = true) }
                return
            }
            val white = state.sideToMove == Color.WHITE
            val line = eval.best
            // Same scale as the game review: a mate counts as ±1500, any other score stays below it.
            val moverCp = line?.mateIn?.let { if (it > 0) ChessEval.MATE_CP else -ChessEval.MATE_CP } ?: line?.scoreCp?.coerceIn(-1499, 1499) ?: 0
            val evalWhite = if (white) moverCp else -moverCp
            baseline = Baseline(state.toFen(), evalWhite, eval)
            updateState {
                it.copy(
                    liveEvalWhiteCp = evalWhite,
                    liveMateWhite = line?.mateIn?.let { m -> if (white) m else -m },
                    moveVerdict = null,
                    playerVerdict = null,
                    evalUnavailable = false,
                )
            }
        }

        /** The engine's lines for [state], waiting out a pause; null when the engine gives none. */
        internal suspend fun positionEval(state: GameState): PositionEval? {
            val fen = state.toFen()
            var result = analyze(fen)
            while (result.info == null && enginePaused.value) {
                enginePaused.first { !it }
                result = analyze(fen)
            }
            val info = result.info ?: return null
            return PositionEval(
                bestMoveUci = result.bestMoveUci,
                best = EngineLine(scoreCp = info.scoreCp, mateIn = info.mateIn, pv = info.pv),
                second = result.secondInfo?.let { EngineLine(scoreCp = it.scoreCp, mateIn = it.mateIn, pv = it.pv) },
            )
        }
    }
}
