/*
 * Keeps an online game screen in step with a server game over a socket that reconnects. A launched
 * loop gets a session and opens the game socket, then passes every server message to onServerMsg.
 * Full snapshots rebuild the board, move deltas advance it, and clock messages re-base the
 * countdown that a second loop extrapolates between syncs. Board gestures run through
 * MoveSelector, and only a completed move is sent; the board changes when the server echoes it.
 * Screen state lives in one StateFlow, while the socket, clock base, raw nicknames and commentary
 * counters are private fields shared by these paths.
 */
package app.garnerio.chess960.ui.screens.online

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.garnerio.chess960.analytics.AnalyticsTracker
import app.garnerio.chess960.core.ClockTickCue
import app.garnerio.chess960.core.Constants
import app.garnerio.chess960.core.GameHandoff
import app.garnerio.chess960.core.GameOutcome
import app.garnerio.chess960.core.MusicPlayer
import app.garnerio.chess960.core.SoundPlayer
import app.garnerio.chess960.data.SettingsRepository
import app.garnerio.chess960.data.online.OnlineRepository
import app.garnerio.chess960.learn.commentary.CommentaryContext
import app.garnerio.chess960.learn.commentary.CommentaryController
import app.garnerio.chess960.learn.commentary.CommentaryControllerFactory
import app.garnerio.chess960.learn.commentary.CommentaryEvent
import app.garnerio.protocol.ClientMsg
import app.garnerio.protocol.CountryFlag
import app.garnerio.protocol.ServerMsg
import app.garnerio.rules.Color
import app.garnerio.rules.Fen
import app.garnerio.rules.Move

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * A live online game: mirrors the engine state from the server's `state` snapshots and
 * `move_applied` deltas, runs the clock locally from the last clock sync, and reduces gesture
 * events onto [OnlineGameUiState] (move *selection* is local; move *application* waits for the
 * server echo).
 */
@HiltViewModel
class OnlineGameViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val online: OnlineRepository,
    settings: SettingsRepository,
    private val commentaryFactory: CommentaryControllerFactory,
    private val handoff: GameHandoff,
    private val analytics: AnalyticsTracker,
    private val soundPlayer: SoundPlayer,
    private val musicPlayer: MusicPlayer,
) : ViewModel() {

    /**
     * The one screen state that the connection loop, the ticker and user events all write through
     * update/copy.
     */
    private val _uiState = MutableStateFlow(OnlineGameUiState())
    val uiState: StateFlow<OnlineGameUiState> = _uiState.asStateFlow()

    /** Coach commentary for this game. */
    private val _commentary = MutableStateFlow<app.garnerio.chess960.learn.commentary.CommentaryBubble?>(null)
    val commentary = _commentary.asStateFlow()
    /**
     * Placeholder used until the first settings emission lets refreshCommentary build one through
     * the factory; both controllers write into the same _commentary flow, so the UI keeps a single
     * subscription.
     */
    private var commentator = CommentaryController(viewModelScope, null, "", _commentary)
        private set
    /**
     * Latest settings; while this is null, refreshCommentary returns without building anything.
     */
    private var commentarySettings: app.garnerio.chess960.data.GameSettings? = null

    /**
     * Runs from the settings collector and after every state snapshot, because the rated flag that
     * picks RATED or CASUAL is only known once the server has sent a snapshot.
     */
    private fun refreshCommentary() {
        val s = commentarySettings ?: return
        val ctx = if (_uiState.value.rated) CommentaryContext.RATED else CommentaryContext.CASUAL
        commentator = commentaryFactory.build(viewModelScope, s, ctx, _commentary)
    }
    /**
     * Ply number passed with each commentary event: realigned to the snapshot's move count, then
     * raised by one per applied move, so after a 12-move snapshot the next move is reported as ply
     * 13.
     */
    private var commentaryPly: Int = 0
    /**
     * Keeps the game-start cue, sound and analytics event from replaying when reconnects bring
     * repeated snapshots; switchToGame clears it for a rematch.
     */
    private var commentaryStarted = false
    /**
     * Same one-time guard for the game-over sound, commentary and analytics; the over state itself
     * is still written on every GameOver.
     */
    private var endCommented = false

    /**
     * Starts from the "gameId" navigation argument; switchToGame replaces it, and the connection
     * loop reads it on each reconnect.
     */
    private var currentGameId: String
    /**
     * Null between connections, and then send drops outgoing messages.
     */
    private var socket: OnlineRepository.GameSocket? = null
    // Plain nicknames from the last snapshot; the UI state carries flag-decorated ones.
    private var rawWhiteNick: String? = null
    private var rawBlackNick: String? = null

    // Clock: server-authoritative base, extrapolated locally while a clock runs.
    private var baseWhiteMs = 0L
    private var baseBlackMs = 0L
    /**
     * Wall-clock time when the two base values were taken; the ticker subtracts now minus this
     * from the running side only.
     */
    private var baseAtMs = 0L
    /**
     * Cue second that last played a tick; each sync resets it so the same second can tick again
     * after the clock is re-based.
     */
    private var lastClockTickSecond: Long? = null

    init {
        // requireNotNull throws when the argument is absent, so the view model never exists
        // without a game id.
        currentGameId = requireNotNull(savedStateHandle.get<String>("gameId"))
        // Held for the whole view model lifetime and released in onCleared.
        musicPlayer.hold(this)
        viewModelScope.launch {
            settings.settings.collect { s ->
                _uiState.update { it.copy(autoQueen = s.autoQueen) }
                commentarySettings = s
                refreshCommentary()
            }
        }
        connectionLoop()
        clockTicker()
    }

    // Reconnect loop: open the socket; while the game isn't over keep reconnecting on drop.
    private var switching = false
    /**
     * A failed ensureSession is fatal and ends the loop with no retry. A failed openGame and a
     * dropped stream both fall through to connected = false, then wait and retry until the game
     * has an over state.
     */
    private fun connectionLoop() {
        viewModelScope.launch {
            val session = try { online.ensureSession() } catch (_: Throwable) {
                _uiState.update { it.copy(fatalError = true) }
                return@launch
            }
            while (isActive) {
                // A failed open is handled like a drop, with no socket stored.
                val sock = runCatching { online.openGame(currentGameId, session) }.getOrNull()
                if (sock != null) {
                    socket = sock
                    _uiState.update { it.copy(connected = true) }
                    // Collection returns when the stream ends or throws; runCatching turns both
                    // into the same reconnect path.
                    runCatching { sock.incoming.collect { onServerMsg(it) } }
                    socket = null
                }
                _uiState.update { it.copy(connected = false) }
                if (switching) { switching = false; continue } // hopped to a rematch, reconnect now
                // Once over is set, the loop ends instead of reconnecting.
                if (_uiState.value.over == null) delay(Constants.ONLINE_RECONNECT_DELAY_MS) else return@launch
            }
        }
    }

    /**
     * Example: white synced at 60000 ms and running, a pass 1500 ms later shows 58500 while black
     * keeps its base. coerceAtLeast(0) stops the display at zero, because the flag only ever comes
     * from the server's GameOver.
     */
    private fun clockTicker() {
        viewModelScope.launch {
            while (isActive) {
                delay(Constants.CLOCK_TICK_MS)
                val running = _uiState.value.runningColor
                if (running != null && _uiState.value.over == null) {
                    // Elapsed time is measured from the base each pass, so late or skipped passes
                    // don't add up to drift.
                    val elapsed = System.currentTimeMillis() - baseAtMs
                    _uiState.update {
                        it.copy(
                            whiteMs = (baseWhiteMs - (if (running == Color.WHITE) elapsed else 0)).coerceAtLeast(0),
                            blackMs = (baseBlackMs - (if (running == Color.BLACK) elapsed else 0)).coerceAtLeast(0),
                        )
                    }
                    // Runs after the update so the cue check reads the freshly computed remaining
                    // time.
                    tickClockSound(running)
                }
            }
        }
    }

    /** Clock tick cue for my running clock, at most once per cue second. */
    private fun tickClockSound(running: Color) {
        val s = _uiState.value
        // Only my own running clock ticks; with myColor null, as for any yourColor other than
        // "white" or "black", no tick plays.
        if (running != s.myColor) return
        val remaining = if (running == Color.WHITE) s.whiteMs else s.blackMs
        // ClockTickCue decides which remaining times map to a cue second; null means no cue now.
        val second = ClockTickCue.tickSecond(remaining) ?: return
        // Several ticker passes land in the same cue second, and only the first one plays.
        if (second == lastClockTickSecond) return
        lastClockTickSecond = second
        soundPlayer.clockTick()
    }

    /** Adopt the server's clock snapshot as the new base (clock syncs, state, moves and game over all do this). */
    private fun syncClocks(whiteMs: Long, blackMs: Long) {
        baseWhiteMs = whiteMs
        baseBlackMs = blackMs
        // Stamping the base time now restarts the local extrapolation from the server values.
        baseAtMs = System.currentTimeMillis()
        lastClockTickSecond = null
        _uiState.update { it.copy(whiteMs = whiteMs, blackMs = blackMs) }
    }

    // ---------- server messages -> state ----------

    private fun onServerMsg(msg: ServerMsg) = when (msg) {
        is ServerMsg.State -> applyState(msg)
        is ServerMsg.MoveApplied -> applyMove(msg)
        is ServerMsg.ClockSync -> syncClocks(msg.whiteMs, msg.blackMs)
        is ServerMsg.GameOver -> applyGameOver(msg)
        is ServerMsg.OpponentStatus -> _uiState.update { it.copy(opponentConnected = msg.connected) }
        is ServerMsg.DrawOfferReceived -> _uiState.update { it.copy(drawOffered = true) }
        is ServerMsg.DrawDeclined -> Unit
        is ServerMsg.PhraseReceived -> _uiState.update { it.copy(incomingPhrase = msg.id to System.currentTimeMillis()) }
        is ServerMsg.RematchOffered -> _uiState.update { it.copy(rematchOffered = true) }
        is ServerMsg.RematchCreated -> switchToGame(msg.gameId)
        is ServerMsg.Spectators -> _uiState.update { it.copy(spectators = msg.count) }
        is ServerMsg.Undone -> {
            _uiState.update { it.withUndone(msg, System.currentTimeMillis()) }
            soundPlayer.correctStep()
        }
        // Nothing to show for server errors.
        is ServerMsg.Error -> Unit
    }

    private fun applyState(msg: ServerMsg.State) {
        // Replay the move history from the start position (also on reconnects).
        val game = runCatching {
            // A bad start FEN or any unplayable move aborts the whole snapshot, leaving the
            // previous state, clocks included, untouched because syncClocks runs after this.
            msg.movesUci.fold(Fen.parse(msg.startFen)) { g, uci -> g.play(Move.fromUci(uci)) }
        }.getOrElse { return }
        // Any other value, such as an absent color, gives null, which blocks board input in
        // handleBoardEvent.
        val myColor = when (msg.yourColor) {
            "white" -> Color.WHITE
            "black" -> Color.BLACK
            else -> null
        }
        syncClocks(msg.whiteMs, msg.blackMs)
        // The plain nicknames are kept for reportOpponent, since the UI copies carry flag
        // decoration.
        rawWhiteNick = msg.whiteNick
        rawBlackNick = msg.blackNick
        // An over state already set by GameOver wins, because that one carries rating deltas. A
        // draw offer shows only when the other side made it. Any running value other than "white"
        // counts as black, and a pending decision is dropped once status is "over".
        _uiState.update {
            it.copy(
                game = game,
                spNumber = msg.spNumber,
                blackSp = msg.blackSp,
                myColor = myColor,
                whiteNick = CountryFlag.withNick(msg.whiteNick.orEmpty(), msg.whiteCountry),
                blackNick = CountryFlag.withNick(msg.blackNick.orEmpty(), msg.blackCountry),
                runningColor = msg.running?.let { r -> if (r == "white") Color.WHITE else Color.BLACK },
                opponentConnected = msg.opponentConnected,
                drawOffered = msg.drawOfferBy != null && msg.drawOfferBy != msg.yourColor,
                rated = msg.rated,
                over = it.over ?: overFromState(msg),
                lastMove = msg.movesUci.lastOrNull()?.let { uci -> Move.fromUci(uci) },
                spectators = msg.spectators,
                plies = msg.movesUci.size,
                undoTokens = msg.undoTokens,
                whiteTokens = msg.whiteTokens,
                blackTokens = msg.blackTokens,
                decision = if (msg.status == "over") null else msg.decision,
            )
        }
        // Realigned to the server's history so later plies count on from the snapshot.
        commentaryPly = msg.movesUci.size
        refreshCommentary()
        // Commentary and analytics fire even when joining mid-game, but the start sound only plays
        // for a game with no moves yet.
        if (!commentaryStarted) {
            commentaryStarted = true
            if (msg.movesUci.isEmpty()) soundPlayer.gameStart()
            commentator.emit(CommentaryEvent.GAME_START, 0)
            analytics.track("game_started", mapOf("mode" to "online"))
        }
    }

    /** A game loaded after it ended shows its outcome from the state snapshot. */
    private fun overFromState(msg: ServerMsg.State): OnlineOver? {
        val result = msg.result ?: return null
        if (msg.status != "over") return null
        // A snapshot carries no rating change, so both delta fields stay null.
        return OnlineOver(result, msg.endReason.orEmpty(), null, null)
    }

    private fun applyMove(msg: ServerMsg.MoveApplied) {
        // Moves that arrive before the first snapshot are ignored.
        val current = _uiState.value.game ?: return
        val move = runCatching { Move.fromUci(msg.uci) }.getOrElse { return }
        // A move the local rules reject is dropped silently, and the clocks are not synced for it
        // either.
        val resolved = current.tryPlay(move) ?: return
        syncClocks(msg.whiteMs, msg.blackMs)
        // The selection is cleared only when the moved piece came from the selected square, so my
        // pending pick survives an opponent move elsewhere. The clock stops when the game ends,
        // and any draw offer lapses with the move.
        _uiState.update {
            it.copy(
                game = resolved,
                lastMove = move,
                selector = if (move.from == it.selector.selected) MoveSelector.State() else it.selector,
                runningColor = if (resolved.status.isOver) null else resolved.sideToMove,
                drawOffered = false,
                plies = it.plies + 1,
            )
        }
        // Move sound from my perspective.
        soundPlayer.onMove(current, move, resolved, _uiState.value.myColor)
        // Coach commentary for the move.
        commentaryPly++
        val piece = current.board[move.to]
        val ev = app.garnerio.chess960.learn.commentary.GameCommentary.eventFor(
            app.garnerio.chess960.learn.commentary.MoveFacts(
                isCastle = current.isCastlingMove(move),
                isPromotion = move.promotion != null,
                capturedQueen = piece?.type == app.garnerio.rules.PieceType.QUEEN,
                isCapture = current.isCapture(move),
                isCheck = resolved.isInCheck && !resolved.status.isOver,
            ),
        )
        if (ev != null) commentator.emit(ev, commentaryPly)
    }

    private fun applyGameOver(msg: ServerMsg.GameOver) {
        syncClocks(msg.whiteMs, msg.blackMs)
        val me = _uiState.value.myColor
        // The sound, commentary and analytics run once per game, while the over state below is
        // written on every GameOver.
        if (!endCommented) {
            endCommented = true
            val draw = msg.result == "draw"
            val myName = if (me == Color.WHITE) "white" else "black"
            val winnerIsMe = if (draw) null else msg.result == myName
            // The end sting is skipped at checkmate.
            val mated = msg.reason.contains("mate", ignoreCase = true) &&
                !msg.reason.contains("stalemate", ignoreCase = true)
            if (!mated) {
                val outcome = when {
                    draw -> GameOutcome.DRAW
                    winnerIsMe == true -> GameOutcome.WIN
                    else -> GameOutcome.LOSE
                }
                // For example, a loss with reason "timeout" plays the LOSE sting with byFlag =
                // true.
                soundPlayer.gameOver(outcome, byFlag = msg.reason == "timeout")
            }
            val ev = app.garnerio.chess960.learn.commentary.GameCommentary.eventFor(
                app.garnerio.chess960.learn.commentary.MoveFacts(
                    gameOver = true, mate = mated, draw = draw, winnerIsMe = winnerIsMe,
                ),
            )
            if (ev != null) commentator.emit(ev, commentaryPly)
            analytics.track("game_finished", mapOf("mode" to "online", "result" to when {
                draw -> "draw"
                winnerIsMe == true -> "win"
                else -> "loss"
            }))
        }
        // Clearing runningColor stops the ticker, and the reset selector drops any half-made move.
        _uiState.update {
            it.copy(
                runningColor = null,
                selector = MoveSelector.State(),
                over = OnlineOver(
                    result = msg.result,
                    reason = msg.reason,
                    myDelta = if (me == Color.WHITE) msg.whiteDelta else msg.blackDelta,
                    myNewRating = if (me == Color.WHITE) msg.whiteNewRating else msg.blackNewRating,
                ),
                decision = null,
            )
        }
        // Publish the finished game through the handoff.
        _uiState.value.game?.let { handoff.publishFinished(it, _uiState.value.spNumber, _uiState.value.blackSp) }
    }

    /** A rematch done online arrives as a whole new game: reconnect into it (state follows). */
    private fun switchToGame(gameId: String) {
        currentGameId = gameId
        // The flag makes the connection loop reconnect at once instead of waiting, or stopping
        // because the old game is over; it is set before the close so the loop sees it when
        // collection ends.
        switching = true
        // Resetting these lets the new game replay its start cue and get its own end handling.
        commentaryStarted = false; endCommented = false; commentaryPly = 0; commentator.clear()
        _uiState.update {
            // A fresh state keeps only autoQueen and connected; everything else waits for the new
            // game's snapshot.
            OnlineGameUiState(autoQueen = it.autoQueen, connected = it.connected)
        }
        viewModelScope.launch { socket?.close() } // the connection loop reopens against the new id
    }

    // ---------- user intents -> selection / outbound messages ----------

    fun onEvent(event: OnlineGameEvent) {
        // Gestures go to the move selector, and everything else becomes an outbound message.
        when (event) {
            is OnlineGameEvent.SquareTapped,
            is OnlineGameEvent.DragStarted,
            is OnlineGameEvent.Dropped,
            is OnlineGameEvent.PromotionChosen,
            OnlineGameEvent.PromotionCancelled -> handleBoardEvent(event)
            else -> handleActionEvent(event)
        }
    }

    private fun handleBoardEvent(event: OnlineGameEvent) {
        val s = _uiState.value
        // Board input needs a snapshot, a player color and a running game, so spectators and
        // finished games ignore gestures.
        val game = s.game ?: return
        val me = s.myColor ?: return
        if (s.over != null) return
        // Each MoveSelector call returns the next selection paired with a finished move or null.
        // DragStarted never finishes a move, and PromotionCancelled falls to the else branch,
        // which clears the selection.
        val (newSelector, completed) = when (event) {
            is OnlineGameEvent.SquareTapped ->
                MoveSelector.tap(game, me, s.selector, event.square, s.autoQueen)
            is OnlineGameEvent.DragStarted ->
                MoveSelector.select(game, me, event.square) to null
            is OnlineGameEvent.Dropped ->
                MoveSelector.drop(game, me, event.from, event.to, s.autoQueen)
            is OnlineGameEvent.PromotionChosen ->
                MoveSelector.choosePromotion(game, s.selector, event.type)
            else -> MoveSelector.State() to null
        }
        _uiState.update { it.copy(selector = newSelector) }
        // Only the move is sent here; the board changes when the server answers with MoveApplied.
        completed?.let { sendMove(it) }
    }

    private fun handleActionEvent(event: OnlineGameEvent) {
        when (event) {
            OnlineGameEvent.ResignConfirmed -> send(ClientMsg.Resign)
            OnlineGameEvent.DrawOffered -> send(ClientMsg.DrawOffer)
            // The prompt flag is cleared locally at once, before the server replies.
            OnlineGameEvent.DrawAccepted -> { _uiState.update { it.copy(drawOffered = false) }; send(ClientMsg.DrawAccept) }
            OnlineGameEvent.DrawDeclined -> { _uiState.update { it.copy(drawOffered = false) }; send(ClientMsg.DrawDecline) }
            is OnlineGameEvent.PhraseSent -> send(ClientMsg.Phrase(event.id))
            OnlineGameEvent.RematchOffered -> send(ClientMsg.RematchOffer)
            OnlineGameEvent.RematchAccepted -> { _uiState.update { it.copy(rematchOffered = false) }; send(ClientMsg.RematchAccept) }
            OnlineGameEvent.UndoConfirmed -> send(ClientMsg.Undo)
            OnlineGameEvent.ResultAccepted -> send(ClientMsg.AcceptResult)
            // Other events need no action here.
            else -> Unit
        }
    }

    /** Make the game unlisted or public on the server; failures are ignored. */
    fun setGameHidden(hidden: Boolean) {
        viewModelScope.launch {
            runCatching {
                val s = online.ensureSession()
                online.setGameVisibility(s, currentGameId, if (hidden) "unlisted" else "public")
            }
        }
    }

    /** Report the opponent of this game, optionally blocking them as well. */
    fun reportOpponent(reason: String, alsoBlock: Boolean) {
        val s = _uiState.value
        val nick = if (s.myColor == Color.WHITE) rawBlackNick else rawWhiteNick
        // Nothing is sent before a snapshot has supplied the opponent's nickname.
        if (nick.isNullOrBlank()) return
        viewModelScope.launch {
            runCatching {
                val session = online.ensureSession()
                online.report(nick, currentGameId, reason, session)
                if (alsoBlock) online.block(nick, session)
            }
        }
    }

    private fun sendMove(move: Move) = send(ClientMsg.MoveMsg(move.toUci()))

    private fun send(msg: ClientMsg) {
        // Fire-and-forget: with no socket, or if sending throws, the message is dropped.
        viewModelScope.launch { runCatching { socket?.send(msg) } }
    }

    override fun onCleared() {
        musicPlayer.release(this)
        // The socket is taken and cleared first, then closed on closeScope, because viewModelScope
        // is being cancelled.
        val sock = socket
        socket = null
        closeScope.launch { sock?.close() }
    }

    /** Detached scope so closing the socket survives the ViewModel's own cancellation. */
    private val closeScope = CoroutineScope(Dispatchers.IO)
}
