package app.garnerio.chess960.ui.screens.game

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.garnerio.chess960.analytics.AnalyticsTracker
import app.garnerio.chess960.core.ClockTickCue
import app.garnerio.chess960.core.Constants
import app.garnerio.chess960.core.GameHandoff
import app.garnerio.chess960.core.GameOutcome
import app.garnerio.chess960.core.SoundPlayer
import app.garnerio.chess960.data.SettingsRepository
import app.garnerio.chess960.learn.commentary.CommentaryBubble
import app.garnerio.chess960.learn.commentary.CommentaryContext
import app.garnerio.chess960.learn.commentary.CommentaryController
import app.garnerio.chess960.learn.commentary.CommentaryControllerFactory
import app.garnerio.chess960.learn.commentary.CommentaryEvent
import app.garnerio.chess960.learn.commentary.GameCommentary
import app.garnerio.chess960.learn.commentary.MoveFacts
import app.garnerio.chess960.ui.components.FacingMode
import app.garnerio.rules.Chess960
import app.garnerio.rules.Color
import app.garnerio.rules.PieceType
import app.garnerio.rules.clock.ClockState

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class GameViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val settingsRepository: SettingsRepository,
    private val soundPlayer: SoundPlayer,
    private val handoff: GameHandoff,
    private val commentaryFactory: CommentaryControllerFactory,
    private val analytics: AnalyticsTracker,
) : ViewModel() {

    private var commentaryStarted = false

    /**
     * blackSp below is compared against this value, so a Black position equal to the default is
     * dropped.
     */
    private val sp: Int = savedStateHandle["sp"] ?: Chess960.CLASSIC_SP
    private val initialSec: Int = savedStateHandle[ARG_INITIAL_SEC] ?: DEFAULT_INITIAL_SEC
    private val incrementSec: Int = savedStateHandle[ARG_INCREMENT_SEC] ?: DEFAULT_INCREMENT_SEC
    // An optional separate start position for Black; dropped when it is invalid or equal to White's.
    private val blackSp: Int? = savedStateHandle.get<Int>("blackSp")
        ?.takeIf { Chess960.isValidSp(it) && it != sp }

    /**
     * The session takes milliseconds. With the defaults, 300 s becomes 300000 ms and 3 s becomes
     * 3000 ms. The Long constant keeps the product out of Int range.
     */
    private val session = LocalGameSession(
        initialGame = Chess960.startPosition(sp, blackSp),
        initialClock = ClockState.initial(initialSec * Constants.MS_IN_SECOND, incrementSec * Constants.MS_IN_SECOND),
    )
    private val _uiState = MutableStateFlow(
        GameUiState(session.state, now(), sp = sp, blackSp = blackSp)
    )
    val uiState: StateFlow<GameUiState> = _uiState.asStateFlow()

    // Commentary: the controller only writes to its own target flow; it is rebuilt whenever the
    // settings change.
    private val _commentary = MutableStateFlow<CommentaryBubble?>(null)
    val commentary: StateFlow<CommentaryBubble?> = _commentary.asStateFlow()
    /**
     * This placeholder has no settings and serves only until the first settings emission replaces
     * it.
     */
    private var commentator = CommentaryController(viewModelScope, null, "", _commentary)
    private var lastCommentMove = -1L
    private var endCommented = false
    private var lowTimeCommented = false
    private var finishTracked = false
    private var lastClockTick: Pair<Color, Long>? = null
    private var lastRotateMove = 0L

    init {
        analytics.track("game_started", mapOf("mode" to "local"))
        soundPlayer.gameStart()
        // Follow the settings: rebuild the commentator on each change, then greet once per screen.
        viewModelScope.launch {
            settingsRepository.settings.collect { settings ->
                _uiState.value = _uiState.value.copy(settings = settings)
                commentator = commentaryFactory.build(viewModelScope, settings, CommentaryContext.CASUAL, _commentary)
                // Settings emit again on every change, and the flag keeps the greeting to the
                // first emission only.
                if (!commentaryStarted) {
                    commentaryStarted = true
                    commentator.emit(CommentaryEvent.GAME_START, ply = 0)
                }
            }
        }
        // The loop runs until viewModelScope is cancelled. Each pass advances the clock, which can
        // end the game on time, and refreshes nowMs for the UI.
        viewModelScope.launch {
            while (isActive) {
                delay(Constants.CLOCK_TICK_MS)
                val effect = session.tick(now())
                publish(effect)
                tickClockSound()
            }
        }
    }

    fun onEvent(event: GameEvent) {
        when (event) {
            is GameEvent.SquareTapped ->
                publish(session.onSquareTap(event.square, now(), autoQueen = autoQueen()))
            is GameEvent.DragStarted -> {
                // Publishing NONE refreshes the UI state with no sound and no commentary beat.
                session.onDragStart(event.square)
                publish(MoveEffect.NONE)
            }
            is GameEvent.Dropped ->
                publish(session.onDrop(event.from, event.to, now(), autoQueen = autoQueen()))
            is GameEvent.PromotionChosen ->
                publish(session.choosePromotion(event.type, now()))
            GameEvent.PromotionCancelled -> {
                session.cancelPromotion()
                publish(MoveEffect.NONE)
            }
            // On a shared board the player whose turn it is resigns.
            GameEvent.ResignConfirmed ->
                publish(session.resign(session.state.game.sideToMove, now()))
            GameEvent.DrawAgreed -> publish(session.agreeDraw(now()))
            GameEvent.DrawClaimed -> publish(session.claimDraw(now()))
            GameEvent.BoardFlipped ->
                _uiState.value = _uiState.value.copy(orientation = _uiState.value.orientation.opponent)
            GameEvent.SettingsToggled ->
                _uiState.value = _uiState.value.copy(showSettings = !_uiState.value.showSettings)
            is GameEvent.AutoQueenChanged -> saveSetting { settingsRepository.setAutoQueen(event.value) }
            is GameEvent.CaptureAnimationsChanged -> saveSetting { settingsRepository.setCaptureAnimations(event.value) }
            is GameEvent.SoundChanged -> saveSetting { settingsRepository.setSound(event.value) }
            is GameEvent.HapticsChanged -> saveSetting { settingsRepository.setHaptics(event.value) }
            is GameEvent.FacingModeChanged -> {
                // The orientation changes at once and does not wait for the write. The stored mode
                // reaches uiState later through the settings collector.
                saveSetting { settingsRepository.setFacingMode(event.value) }
                // Rotate turns the board to the side to move; any other mode resets it to White.
                _uiState.value = _uiState.value.copy(
                    orientation = if (event.value == FacingMode.ROTATE_BOARD) session.state.game.sideToMove
                    else Color.WHITE,
                )
            }
        }
    }

    /**
     * The state is copied in first because maybeComment below reads lowTime from _uiState, and the
     * rotation check compares against the new moveCount.
     */
    private fun publish(effect: MoveEffect) {
        _uiState.value = _uiState.value.copy(session = session.state, nowMs = now())
        // In Rotate mode the board turns so the player to move sees it from their own side;
        // updated on each new move while the game is still running.
        if (_uiState.value.settings.facingMode == FacingMode.ROTATE_BOARD &&
            session.state.moveCount != lastRotateMove && session.state.result == null
        ) {
            lastRotateMove = session.state.moveCount
            _uiState.value = _uiState.value.copy(orientation = session.state.game.sideToMove)
        }
        session.state.result?.let {
            // Hand the finished game off together with its start positions.
            handoff.publishFinished(session.state.game, sp, blackSp)
            if (!finishTracked) {
                finishTracked = true
                analytics.track(
                    "game_finished",
                    mapOf(
                        "mode" to "local",
                        "result" to if (it is LocalResult.Draw) RESULT_DRAW else RESULT_WIN,
                    ),
                )
            }
        }
        maybeComment(effect)
        val s = session.state
        when (effect) {
            MoveEffect.MOVE -> soundPlayer.move(movedPiece())
            // A capture whose square is not the move's destination (en passant) is flagged for the sound.
            MoveEffect.CAPTURE -> {
                // En passant removes a pawn from a square other than the destination, so a capture
                // square that differs from lastMove.to marks it.
                val discreteEnPassant = s.capture != null && s.capture.square != s.lastMove?.to
                soundPlayer.capture(s.capture?.captured?.type, enPassant = discreteEnPassant)
            }
            MoveEffect.CASTLE -> soundPlayer.castle()
            MoveEffect.PROMOTE -> soundPlayer.promote()
            MoveEffect.CHECK -> soundPlayer.check()
            MoveEffect.GAME_END -> playEnd(s.result)
            MoveEffect.ILLEGAL -> soundPlayer.illegal()
            MoveEffect.NONE -> Unit
        }
    }

    /** The result type drives which end-of-game cue plays. */
    private fun playEnd(result: LocalResult?) {
        when (result) {
            is LocalResult.Draw ->
                soundPlayer.gameOver(
                    GameOutcome.DRAW,
                    byFlag = result.reason == DrawReason.TIMEOUT_VS_BARE_KING,
                )
            is LocalResult.Win -> when (result.reason) {
                WinReason.CHECKMATE -> soundPlayer.mate()
                WinReason.TIMEOUT -> soundPlayer.gameOver(GameOutcome.WIN, byFlag = true)
                WinReason.RESIGNATION, WinReason.ABANDONED -> soundPlayer.gameOver(GameOutcome.WIN)
            }
            null -> Unit
        }
    }

    /** The type of the piece that just moved, read from its destination square. */
    private fun movedPiece(): PieceType? {
        // This is read after the move is applied, so a promotion reports the new piece. A null
        // destination square gives null.
        val to = session.state.lastMove?.to ?: return null
        return session.state.game.board[to]?.type
    }

    /** Plays the clock tick once for each cue second of the running side. */
    private fun tickClockSound() {
        val s = session.state
        // Only the side whose clock is running can tick, and a finished game never ticks.
        val side = s.clock.running ?: return
        if (s.result != null) return
        val secondToPlay = ClockTickCue.tickSecond(s.clock.remainingMs(side, now())) ?: return
        val cue = side to secondToPlay
        // The loop polls about ten times a second, so the same side and cue second would repeat;
        // the stored pair plays each cue once. A side switch makes a new pair, so the same second
        // can cue again for the other side.
        if (cue == lastClockTick) return
        lastClockTick = cue
        soundPlayer.clockTick()
    }

    /**
     * Feeds the commentator the facts of the latest turn. The end beat and the low-time beat fire
     * once each; move beats fire at most once per move.
     */
    private fun maybeComment(effect: MoveEffect) {
        val s = session.state
        // The ply passed to the commentator is the move count after the latest move.
        val ply = s.moveCount.toInt()
        // Once the game has ended only the end beat is spoken; low-time and move lines are skipped.
        s.result?.let {
            if (!endCommented) {
                endCommented = true
                val facts = MoveFacts(
                    true,
                    s.result is LocalResult.Win &&
                        s.result.reason == WinReason.CHECKMATE,
                    s.result is LocalResult.Draw,
                    null,
                )
                // eventFor can return null, in which case no end beat is spoken. endCommented is
                // still set, so there is no retry.
                GameCommentary.eventFor(facts)?.let { commentator.emit(it, ply) }
            }
            return
        }
        // This fires once per game, whichever side runs low first.
        if (!lowTimeCommented && _uiState.value.lowTime) {
            lowTimeCommented = true
            commentator.emit(CommentaryEvent.TIME_TROUBLE, ply)
        }
        // For a real move, let the mapper pick at most one beat from the move's facts.
        if (effect == MoveEffect.NONE || effect == MoveEffect.ILLEGAL) return
        // Publish also runs from the 100 ms tick and from taps that do not move, so a move already
        // commented on must not trigger a second beat.
        if (s.moveCount == lastCommentMove) return
        lastCommentMove = s.moveCount
        val visuals = s.lastVisuals
        val facts = MoveFacts(
            isCastle = visuals.size >= 2, // a castle moves the king and the rook
            isPromotion = s.lastMove?.promotion != null,
            capturedQueen = s.capture?.captured?.let { it.type == PieceType.QUEEN } == true,
            isCapture = s.capture != null,
            isCheck = s.game.isInCheck,
        )
        GameCommentary.eventFor(facts)?.let { commentator.emit(it, ply) }
    }

    private fun autoQueen(): Boolean = _uiState.value.settings.autoQueen

    /** Runs a settings write in the view-model scope. */
    private fun saveSetting(block: suspend () -> Unit) {
        // The write is not awaited. The new value reaches uiState only when the settings flow
        // emits it.
        viewModelScope.launch { block() }
    }

    private fun now(): Long = System.currentTimeMillis()

    companion object {
        const val ARG_INCREMENT_SEC = "incrementSec"
        const val ARG_INITIAL_SEC = "initialSec"
        const val ARG_SP = "sp"
        private const val DEFAULT_INCREMENT_SEC = 3
        private const val DEFAULT_INITIAL_SEC = 300
        private const val RESULT_DRAW = "draw"
        private const val RESULT_WIN = "win"
    }
}
