package app.garnerio.chess960.ui.screens.training

import android.app.Activity
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.garnerio.chess960.analytics.AnalyticsTracker
import app.garnerio.chess960.core.Constants
import app.garnerio.chess960.core.GameHandoff
import app.garnerio.chess960.core.ReviewGate
import app.garnerio.chess960.core.SoundPlayer
import app.garnerio.chess960.data.CharacterLinesRepository
import app.garnerio.chess960.data.CharacterRepository
import app.garnerio.chess960.data.SettingsRepository
import app.garnerio.chess960.data.db.MentorGameDao
import app.garnerio.chess960.data.db.MentorGameEntity
import app.garnerio.chess960.data.online.OnlineRepository
import app.garnerio.chess960.engine.CharacterEngine
import app.garnerio.chess960.engine.EngineService
import app.garnerio.chess960.engine.Strength
import app.garnerio.chess960.engine.UciInfo
import app.garnerio.chess960.learn.LineRotator
import app.garnerio.chess960.review.ReviewPlatform
import app.garnerio.chess960.ui.DeepLinkRouter
import app.garnerio.chess960.ui.LiveBoardHost
import app.garnerio.chess960.ui.LiveBoardState
import app.garnerio.protocol.MentorGameUploadRequest
import app.garnerio.rules.Chess960
import app.garnerio.rules.ChessEval
import app.garnerio.rules.Color
import app.garnerio.rules.GameState
import app.garnerio.rules.HintExplanation
import app.garnerio.rules.Move
import app.garnerio.rules.Piece
import app.garnerio.rules.review.MoveClass
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.random.Random
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

@HiltViewModel
class SparringViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    characterRepository: CharacterRepository,
    private val characterLines: CharacterLinesRepository,
    private val characterEngine: CharacterEngine,
    private val engineService: EngineService,
    @PublishedApi
    internal val settingsRepository: SettingsRepository,
    private val soundPlayer: SoundPlayer,
    private val handoff: GameHandoff,
    @PublishedApi
    internal val analytics: AnalyticsTracker,
    private val mentorGameDao: MentorGameDao,
    private val onlineRepository: OnlineRepository,
) : ViewModel() {

    private val ladder = characterRepository.ladder()

    private val routeCharacter =
        characterRepository.byId(requireNotNull(savedStateHandle.get<String>(ARG_CHARACTER)))

    /**
     * Fixed variants play the ladder step for the requested rating, else the
     * step for the character's own rating, else the step nearest to it.
     * Adaptive mode has no pinned step at all.
     */
    private val fixedStep =
        if (routeCharacter.adaptive) {
            null
        } else {
            val requested: Int? = savedStateHandle[ARG_RATING]
            // A requested rating of 0 or below counts as absent.
            requested?.takeIf { it > 0 }?.let(ladder::at)
                ?: ladder.at(routeCharacter.rating)
                ?: ladder.nearest(routeCharacter.rating)
        }

    /** Fixed variants speak with their step's character; adaptive keeps the route character. */
    private val character =
        fixedStep?.let { characterRepository.byId(it.characterId) } ?: routeCharacter

    private val isMentor = character.isMentor

    private val rotator = LineRotator()

    /**
     * A missing or invalid start position gets a random one from 0 to 959.
     */
    private val sp: Int =
        savedStateHandle.get<Int>(ARG_SP)?.takeIf(Chess960::isValidSp) ?: Random.nextInt(Constants.SP_COUNT)

    /** Black's own start position; null mirrors `sp`. */
    private val blackSp: Int? =
        savedStateHandle.get<Int>(ARG_BLACK_SP)?.takeIf { Chess960.isValidSp(it) && it != sp }

    private val startState = Chess960.startPosition(sp, blackSp)

    private val banter: Map<String, List<String>> by lazy {
        characterLines.banterForCurrent(character.id)
    }

    private val startedAtMs = System.currentTimeMillis()

    private val movesUci = mutableListOf<String>()

    private var hintsNovice = 0
    private var hintsSpec = 0
    private var hintsPro = 0
    private var undos = 0

    /** Post-move advice was on at any point during this game. */
    private var postAdviceShown = false
    private var recorded = false

    /** Adaptive mode's rating controller; null for fixed steps. */
    private var adaptive: AdaptiveController? = null

    /** Rung the last adaptive dialogue line was spoken for — gates change banter. */
    private var adaptSpokenRating = 0

    /** Suspends the Adaptive first bot move until its starting rating is chosen. */
    private val adaptiveReady = CompletableDeferred<Unit>()

    /**
     * Quality tallies over the human's own moves, flushed to analytics (counts
     * plus the bucketed average loss) when the game ends.
     */
    private var qMoves = 0
    private var qGoodPlus = 0
    private var qInaccuracies = 0
    private var qMistakes = 0
    private var qBlunders = 0
    private var qLossSum = 0L

    /** Row id of the persisted mentor game, set once the insert lands. */
    private var storedGameRowId: Long? = null

    /** Server id of the uploaded game, reused for later shares. */
    private var uploadedGameId: String? = null

    /** Ply of the last blunder line spoken; suppresses the capture and adapt lines right after it. */
    private var blunderSaidPly = -1

    /** Per-position, per-tier cache of shown hints, so a repeat tap is instant. */
    private val hintCache = mutableMapOf<String, ActiveHint>()

    private val _uiState = MutableStateFlow(
        SparringUiState(
            character = character,
            live = LiveBoardState(game = startState, humanSide = Color.WHITE),
            sp = sp,
            blackSp = blackSp,
            step = fixedStep,
        ),
    )
    val uiState: StateFlow<SparringUiState> = _uiState.asStateFlow()

    /** Shared live-board engine; human moves land in [onHumanMove]. */
    val host =
        LiveBoardHost(
            scope = viewModelScope,
            analyze = { fen -> engineService.analyze(fen, movetimeMs = EVAL_MS, multiPv = 2) },
            enginePaused = engineService.paused,
            settingsFlow = settingsRepository.settings,
            initialGame = startState,
            getState = { _uiState.value.live },
            updateState = { f -> _uiState.update { it.copy(live = f(it.live)) } },
            playBoardSound = { before, move, after ->
                soundPlayer.onMove(before, move, after, _uiState.value.live.humanSide)
            },
            onHumanMove = ::onHumanMove,
        )

    /**
     * Optional post-move coaching: searches best moves in the background and
     * reveals them at the player's next turn.
     */
    private val advisor =
        PostMoveAdvisor(
            scope = viewModelScope,
            bestMove = { fen, tier -> engineService.bestMove(fen, skillLevel = tier.skillLevel, depth = tier.depth) },
            paused = engineService.paused,
            awaitHumanTurn = { uiState.first { it.live.isHumanTurn } },
            onResult = ::onAdviceResult,
        )

    init {
        analytics.track("game_started", mapOf("mode" to "sparring"))
        if (character.adaptive) {
            viewModelScope.launch { startAdaptive() }
        } else if (isMentor) {
            trackMentorStarted(fixedStep?.rating ?: character.rating)
        }
        soundPlayer.gameStart()
        say(EVENT_GREETING, character.greeting)
        viewModelScope.launch {
            // Starts the advisor for the opening position when advice is already on. Later human
            // turns are covered in `botMove` and `onUndo`.
            if (settingsRepository.settings.first().mentorPostHints) {
                advisor.onHumanTurn(_uiState.value.live.game)
            }
        }
    }

    /** Adaptive starts from the saved rating, else from the player's best clean mentor win. */
    private suspend fun startAdaptive() {
        val settings = settingsRepository.settings.first()
        val saved = settings.adaptiveMentorRating
        val rating =
            when {
                // A saved rating wins over the game history.
                saved > 0 -> saved
                // Otherwise one step above the best clean win, or 1000 without history.
                else -> {
                    val cleanBest = mentorGameDao.bestBeatenRatingClean()
                    // One ladder step above the best clean win, snapped by `nearest` below. For
                    // example, a best of 1400 with a step of 100 gives 1500. Without history the
                    // run starts at 1000.
                    cleanBest?.let { ladder.step + it } ?: Constants.ADAPTIVE_DEFAULT_RATING
                }
            }
        val step = ladder.nearest(rating)
        adaptive = AdaptiveController(start = step.rating, min = ladder.min, max = ladder.max)
        // Speak rung changes from here on; startup already greeted at rung one.
        adaptSpokenRating = step.rating
        _uiState.update { it.copy(step = step, adaptiveStart = step.rating, adaptiveTrend = 0) }
        trackMentorStarted(step.rating)
        adaptiveReady.complete(Unit)
    }

    private fun trackMentorStarted(rating: Int) = analytics.track(
        "mentor_game_started",
        mapOf(
            "level" to levelFor(rating).toString(),
            "rating" to rating.toString(),
            "adaptive" to if (character.adaptive) "1" else "0",
        ),
    )

    /** Coach level: adaptive uses the step nearest the rating, fixed variants their own level. */
    private fun levelFor(rating: Int) = if (character.adaptive) ladder.nearest(rating).level else character.level

    /** Human completed a move (engine side may not be thinking yet). */
    internal fun onHumanMove(
        before: GameState,
        move: Move,
        next: GameState,
    ) {
        val captured = before.isCapture(move)
        movesUci.add(move.toUci())
        // The hint belonged to the position before the move.
        _uiState.update { it.copy(activeHint = null) } // a move settles the coaching question
        publishPostAdvice(before, next)
        when {
            next.status.isOver -> sayResult(next)
            captured -> say(EVENT_PLAYER_CAPTURE, character.onPlayerCapture)
            next.isInCheck -> say(EVENT_CHECK, character.onCheck)
        }
        if (next.status.isOver) {
            // A finished game gets no bot reply, so the engine-thinking flag is never raised on
            // this path.
            viewModelScope.launch { evaluatePlayed(before, next, move) }
            return
        }
        // Classify the human's move before the bot replies.
        host.setEngineThinking(true)
        viewModelScope.launch {
            // Order matters: classifying first sets `blunderSaidPly` before `botMove` reaches
            // `strengthFor` and `sayAdapt`, which check it to keep the blunder line from being
            // replaced.
            evaluatePlayed(before, next, move)
            botMove(next)
        }
    }

    /** Bot picks and plays its reply, unless the position changed meanwhile. */
    private suspend fun botMove(state: GameState) {
        val move = characterEngine.moveFor(state, strengthFor(state))
        // Reference identity, not equality: an undo or any other state change during the engine
        // search replaces `live.game`, so the stale reply is dropped and the thinking flag
        // cleared. An equal but rebuilt state also counts as changed.
        if (_uiState.value.live.game !== state) {
            host.setEngineThinking(false)
            return
        }
        val captured = state.isCapture(move)
        movesUci.add(move.toUci())
        val botPly = movesUci.size - 1
        val next = state.play(move)
        host.applyBotMove(state, move, next)
        _uiState.update { it.copy(activeHint = null) } // new position invalidates the old question
        // Next player turn: reveal the advice it already paid for.
        if (_uiState.value.live.settings.mentorPostHints && !next.status.isOver) {
            advisor.onHumanTurn(next)
        }
        when {
            next.status.isOver -> sayResult(next)
            // `botPly - 1` is the human move just before this reply. If the blunder line was
            // spoken for that move, the capture quip is skipped so it doesn't overwrite the
            // blunder line.
            captured && blunderSaidPly != botPly - 1 -> say(EVENT_BOT_CAPTURE, character.onBotCapture)
        }
        evaluatePlayed(state, next, move)
    }

    /**
     * Strength for the bot's next move: fixed steps and non-adaptive characters
     * use their own; adaptive feeds the player's advantage into the controller
     * and plays the nearest step.
     */
    private suspend fun strengthFor(state: GameState): Strength {
        // A pinned step plays with the character's style at the step's strength.
        fixedStep?.let { return it.strength(character.style) }
        if (!character.adaptive) return character.strength()
        // The first bot move can arrive before `startAdaptive` has read settings and the DAO; this
        // blocks until the controller exists, so the `checkNotNull` below holds.
        adaptiveReady.await()
        val ctrl = checkNotNull(adaptive)
        val prev = ctrl.rating
        val rating = ctrl.onPlayerMove(playerAdvantageCp(state))
        val step = ladder.nearest(rating)
        // Trend is the sign of the drift from the starting rating: start 1200, now 1350 gives 1;
        // now 1100 gives -1; unchanged gives 0.
        _uiState.update { it.copy(step = step, adaptiveTrend = (rating - ctrl.start).coerceIn(-1, 1)) }
        if (rating != prev) {
            sayAdapt(rating)
        }
        return step.strength(character.style)
    }

    /** Player-perspective advantage of the position fen (bot to move): +player-winning. */
    private suspend fun playerAdvantageCp(state: GameState): Int {
        val humanIsWhite = _uiState.value.live.humanSide == Color.WHITE
        val fen = state.toFen()
        val baseline = host.evaluator.baseline
        // Reuse the live evaluator's result for this exact position.
        if (baseline != null && baseline.fen == fen) {
            // `evalWhite` is from White's side, so it is negated when the human plays Black.
            return if (humanIsWhite) baseline.evalWhite else -baseline.evalWhite
        }
        // Otherwise analyze the position now.
        val info = engineService.analyze(fen, movetimeMs = EVAL_MS).info ?: return 0
        // Mate scores become ±1000 cp and a missing score becomes 0. For example, `mateIn = -3`
        // (bot is being mated) gives bot = -1000, so the player advantage is +1000.
        val bot = info.mateIn?.let { if (it > 0) Constants.ADAPTIVE_MATE_CP else -Constants.ADAPTIVE_MATE_CP } ?: info.scoreCp ?: 0
        return -bot // the score is from the bot's side, which is to move
    }

    /** Speak an adapt line once the rating has moved at least 100 since the last one. */
    private fun sayAdapt(rating: Int) {
        val ply = movesUci.size - 1
        if (blunderSaidPly == ply) {
            return // a player blunder just claimed this move's quip
        }
        // Hysteresis against the last spoken rung, not the previous rating. With the last line
        // spoken at 1200, a rating of 1290 says nothing, 1300 speaks the up line and moves the
        // mark to 1300.
        if (rating - adaptSpokenRating >= ADAPT_SWING) {
            adaptSpokenRating = rating
            say(EVENT_ADAPT_UP, character.onAdaptUp)
        } else if (adaptSpokenRating - rating >= ADAPT_SWING) {
            adaptSpokenRating = rating
            say(EVENT_ADAPT_DOWN, character.onAdaptDown)
        }
    }

    /** Classify the played move; the human's moves feed the tallies and the blunder line. */
    private suspend fun evaluatePlayed(
        before: GameState,
        after: GameState,
        move: Move,
    ) = host.evaluatePlayed(before, after, move) { v, ply ->
        if (v.mover == _uiState.value.live.humanSide) {
            qMoves++
            qLossSum += v.lossCp
            when (v.moveClass) {
                MoveClass.BLUNDER, MoveClass.MISS -> qBlunders++
                MoveClass.MISTAKE -> qMistakes++
                MoveClass.INACCURACY -> qInaccuracies++
                else -> qGoodPlus++
            }
            // Call out a blunder or missed mate unless this move ended the game.
            if (!after.status.isOver && (v.moveClass == MoveClass.BLUNDER || v.moveClass == MoveClass.MISS)) {
                blunderSaidPly = ply
                say(EVENT_PLAYER_BLUNDER, character.onPlayerBlunder)
            }
        }
    }

    // --- Hints --------------------------------------------------------------

    /**
     * Tapping the active tier again dismisses the hint. Otherwise shows a cached
     * hint, the advisor's answer, or searches for a fresh one.
     */
    fun onHint(tier: HintTier) {
        val current = _uiState.value
        // Dismissal is checked before the turn check, so an open hint can be closed at any time.
        if (current.activeHint?.tier == tier) {
            _uiState.value = current.copy(activeHint = null)
            return
        }
        if (!current.live.isHumanTurn || current.live.pendingPromotion != null) return
        val state = current.live.game
        // Cache key is FEN plus tier, so the same position gets separate hints per tier.
        val key = "${state.toFen()}|${tier}"
        hintCache[key]?.let { cached ->
            _uiState.value = current.copy(activeHint = cached)
            return
        }
        // Reuse the advisor's answer for this position when it has one.
        val precomputed = advisor.cached(state.toFen(), tier)
        precomputed?.move?.let { hit ->
            showHint(tier, state, key, hit, precomputed.info)
            return
        }
        // A search for a hint is already running.
        if (current.hintThinking != null) return
        _uiState.value = current.copy(hintThinking = tier)
        viewModelScope.launch {
            val result = engineService.bestMove(state.toFen(), skillLevel = tier.skillLevel, depth = tier.depth)
            val best = result.bestMoveUci?.let { runCatching { Move.fromUci(it) }.getOrNull() }
                ?.let { parsed -> state.legalMoves.find { it == parsed } }
            val stillHere = _uiState.value
            // The search result is dropped if the position changed meanwhile; only the thinking
            // flag is reset.
            if (best == null || stillHere.live.game !== state) {
                _uiState.value = stillHere.copy(hintThinking = null)
                return@launch
            }
            // Shares the search with the advisor, so post-move advice for this position and tier
            // needs no second search.
            advisor.seed(state, tier, best, result.info)
            showHint(tier, state, key, best, result.info)
        }
    }

    private fun showHint(
        tier: HintTier,
        state: GameState,
        key: String,
        move: Move,
        info: UciInfo?,
    ) {
        val facts = HintExplanation.compute(state, move).toMutableMap()
        addEngineFacts(facts, info)
        // A promotion shows the promoted piece; otherwise the piece on the from-square. With
        // neither, the hint is not cached, counted or shown.
        val piece =
            move.promotion?.let { Piece.of(state.sideToMove, it) } ?: state.board[move.from]
            ?: return
        val active = ActiveHint(tier, move, piece, facts)
        // Cache hits return before this point, so re-showing a cached hint never spends a hint
        // again. The advisor and search paths both spend one.
        hintCache[key] = active
        spendHint(tier)
        soundPlayer.hint()
        _uiState.value = _uiState.value.copy(activeHint = active, hintThinking = null)
    }

    fun onUndo() {
        val live = _uiState.value.live
        if (!live.isHumanTurn || live.pendingPromotion != null) return
        // Steps back to the last human-to-move state: one ply if the bot has not replied yet,
        // otherwise two (the bot reply and the human move). Reaching the game start returns
        // without changing anything.
        var target = live.game.previous ?: return
        var plies = 1
        if (target.sideToMove != live.humanSide) {
            target = target.previous ?: return
            plies = 2
        }
        // Keeps `movesUci` in step with the plies removed, so its size still matches the game's
        // move count.
        repeat(plies) { movesUci.removeAt(movesUci.lastIndex) }
        undos++
        _uiState.update { it.copy(undos = undos) }
        // After an undo, ply numbers get reused; clearing this keeps an old blunder from
        // suppressing lines on the replayed moves.
        blunderSaidPly = -1
        _uiState.update {
            it.copy(
                live = it.live.copy(
                    game = target,
                    legalTargets = emptySet(),
                    pendingPromotion = null,
                    selected = null,
                ),
                activeHint = null,
                postAdvice = null,
            )
        }
        if (isMentor) analytics.track("mentor_undo", mapOf("level" to currentLevel().toString()))
        viewModelScope.launch {
            if (_uiState.value.live.settings.moveQuality) {
                // Re-arm live classification for the position after the undo.
                host.evaluator.prime(target)
            }
            // Revert clears any stale advice; rebuild for the revised turn.
            if (_uiState.value.live.settings.mentorPostHints) {
                advisor.onHumanTurn(target)
            }
        }
    }

    /** Turns post-move coaching on or off. */
    fun setMentorPostHints(value: Boolean) {
        analytics.track("settings_changed", mapOf("key" to "mentor_post_hints"))
        viewModelScope.launch {
            settingsRepository.setMentorPostHints(value)
            val live = _uiState.value.live
            when {
                // Turning advice on mid-game starts it for the current position. A finished game
                // gets nothing.
                value && !live.game.status.isOver -> advisor.onHumanTurn(live.game)
                !value -> _uiState.update { it.copy(postAdvice = null) }
            }
        }
    }

    /** Refresh the post-move advice from whatever the advisor has so far. */
    private fun publishPostAdvice(
        before: GameState,
        next: GameState,
    ) {
        if (_uiState.value.live.settings.mentorPostHints && !next.status.isOver) {
            // Advice concerns the position the human just moved from, keyed by its FEN, which
            // `onAdviceResult` matches against.
            advisor.onHumanMoved(before)
            val fen = before.toFen()
            postAdviceShown = true
            _uiState.update {
                it.copy(
                    adviceUsed = true,
                    postAdvice = PostMoveAdvice(fen, advisor.snapshot(fen)),
                )
            }
        } else {
            _uiState.update { it.copy(postAdvice = null) }
        }
    }

    /** The advisor has new answers; refresh the advice if it still belongs to this position. */
    internal fun onAdviceResult(fen: String) {
        // Results for any other position are dropped, so late answers cannot replace advice the
        // player has moved past.
        if (_uiState.value.postAdvice?.fen != fen) {
            return
        }
        _uiState.update { it.copy(postAdvice = PostMoveAdvice(fen, advisor.snapshot(fen))) }
    }

    private fun addEngineFacts(
        facts: MutableMap<String, String>,
        info: UciInfo?,
    ) {
        info ?: return
        // An explanation that already reports a mate keeps it; engine numbers are not added on
        // top.
        if ("mate" in facts) {
            return
        }
        // `mate_in` is set only for a positive mate count, i.e. when the side to move is the one
        // mating. The eval line still shows either sign.
        info.mateIn?.let { if (it > 0) facts["mate_in"] = it.toString() }
        val ev = info.mateIn?.let(ChessEval::mate) ?: info.scoreCp?.let(ChessEval::signed) ?: return
        facts["eval"] = ev
    }

    private fun spendHint(tier: HintTier) {
        when (tier) {
            HintTier.NOVICE -> hintsNovice++
            HintTier.SPECIALIST -> hintsSpec++
            HintTier.PRO -> hintsPro++
        }
        _uiState.value = _uiState.value.copy(
            hintsNovice = hintsNovice,
            hintsSpec = hintsSpec,
            hintsPro = hintsPro,
        )
        if (isMentor) {
            analytics.track(
                "hint_taken",
                mapOf("tier" to tier.name.lowercase(), "level" to currentLevel().toString()),
            )
        }
    }

    /**
     * Adaptive runs update `step` as the rating moves, so the level follows the current rung.
     */
    private fun currentLevel(): Int = _uiState.value.step?.level ?: character.level

    /** Rating the game counts for: the adaptive average, else the fixed rating. */
    private fun recordedRating(): Int = adaptive?.average ?: fixedStep?.rating ?: character.rating

    /** Game link for sharing: uploads the finished mentor game once, then reuses its id. */
    suspend fun shareGameUrl(): String? {
        // Once uploaded, later shares reuse the id. Only the move count is recomputed.
        uploadedGameId?.let { return DeepLinkRouter.gameUrl(it, movesUci.size) }
        val game = _uiState.value.live.game
        if (!game.status.isOver || !isMentor) return null
        val result = when (game.status.winner) {
            Color.WHITE -> "white"
            Color.BLACK -> "black"
            else -> "draw"
        }
        val kind = when {
            // No legal moves with check means checkmate, without check stalemate. Any other
            // finished game is reported as a draw.
            game.isInCheck && game.legalMoves.isEmpty() -> "checkmate"
            !game.isInCheck && game.legalMoves.isEmpty() -> "stalemate"
            else -> "draw"
        }
        val rating = recordedRating()
        // Any failure in session or upload gives null and leaves `uploadedGameId` unset, so a
        // later share tries the upload again.
        return runCatching {
            val session = onlineRepository.ensureSession()
            val resp = onlineRepository.uploadMentorGame(
                session,
                MentorGameUploadRequest(
                    spNumber = sp,
                    blackSp = blackSp,
                    movesUci = movesUci.joinToString(" "),
                    playerColor = if (_uiState.value.live.humanSide == Color.WHITE) "white" else "black",
                    result = result,
                    endReason = kind,
                    botLevel = levelFor(rating),
                    hintsNovice = hintsNovice,
                    hintsSpec = hintsSpec,
                    hintsPro = hintsPro,
                    botRating = rating,
                ),
            )
            uploadedGameId = resp.gameId
            // The local insert and the upload can finish in either order. Whichever lands second
            // links the row to the server id, here or at the insert.
            storedGameRowId?.let { mentorGameDao.setServerGameId(it, resp.gameId) }
            DeepLinkRouter.gameUrl(resp.gameId, movesUci.size)
        }.getOrNull()
    }

    fun trackShareUsed() {
        analytics.track(
            "mentor_share_used",
            mapOf("level" to levelFor(recordedRating()).toString()),
        )
    }

    private fun sayResult(state: GameState) {
        handoff.publishFinished(state, sp, blackSp)
        val human = _uiState.value.live.humanSide
        val winner = state.status.winner
        val result = when {
            winner == null -> "draw"
            winner == human -> "win"
            else -> "loss"
        }
        analytics.track("game_finished", mapOf("mode" to "sparring", "result" to result))
        recordMentorGame(result)
        when {
            winner == null -> say(EVENT_DRAW, character.onDraw)
            // Outcomes are from the character's side: a human win plays the character's losing
            // line.
            winner == human -> say(EVENT_LOSE, character.onLose)
            else -> say(EVENT_WIN, character.onWin)
        }
    }

    /** Persist the finished mentor game locally and emit its analytics, once per game. */
    private fun recordMentorGame(result: String) {
        // Runs at most once per game and only for mentors. The guard keeps a second finished
        // callback from double-counting.
        if (recorded || !isMentor) return
        recorded = true
        // Clean means no hints of any tier and no undos. Post-move advice does not affect it.
        val clean = hintsNovice + hintsSpec + hintsPro + undos == 0
        // Nominal rating is where the game started; the level follows the average rating.
        val ctrl = adaptive
        // The nominal rating is where the run started. For adaptive runs, level and `rating_avg`
        // come from the average instead.
        val coachRating = ctrl?.start ?: fixedStep?.rating ?: character.rating
        val avg = recordedRating()
        val coachLevel = levelFor(avg)
        analytics.track(
            "mentor_game_finished",
            mapOf(
                "level" to coachLevel.toString(),
                "result" to result,
                "clean" to if (clean) "1" else "0",
                "hints_n" to hintsNovice.toString(),
                "hints_s" to hintsSpec.toString(),
                "hints_p" to hintsPro.toString(),
                "undos" to undos.toString(),
                "post_hints" to if (postAdviceShown) "1" else "0",
                "rating" to coachRating.toString(),
                // Fixed variants never move, so the average equals the nominal rating.
                "rating_avg" to avg.toString(),
                "adaptive" to if (!character.adaptive) "0" else "1",
            ),
        )
        val entity = MentorGameEntity(
            level = coachLevel,
            characterId = character.id,
            sp = sp,
            playerColor = if (_uiState.value.live.humanSide == Color.WHITE) "white" else "black",
            result = result,
            hintsNovice = hintsNovice,
            hintsSpec = hintsSpec,
            hintsPro = hintsPro,
            undos = undos,
            postHints = if (postAdviceShown) 1 else 0,
            durationMs = System.currentTimeMillis() - startedAtMs,
            movesUci = movesUci.joinToString(" "),
            playedAt = System.currentTimeMillis(),
            rating = coachRating,
            ratingAvg = avg,
            adaptive = if (character.adaptive) 1 else 0,
        )
        viewModelScope.launch {
            // The insert is asynchronous. `storedGameRowId` stays null until it lands, and
            // `shareGameUrl` covers that case.
            val rowId = mentorGameDao.insert(entity)
            storedGameRowId = rowId
            uploadedGameId?.let { mentorGameDao.setServerGameId(rowId, it) }
            // Only a win may lead to a review prompt.
            if (result == "win") {
                considerReview()
            }
        }
        // Only adaptive runs carry a rating into the next game.
        ctrl?.let { finishAdaptive(it, result, clean) }
        trackMoveQuality()
    }

    private suspend fun considerReview() {
        val settings = settingsRepository.settings.first()
        val due = ReviewGate.shouldAsk(
            ReviewGate.Input(
                platformAvailable = ReviewPlatform.AVAILABLE,
                nowMs = System.currentTimeMillis(),
                lastPromptMs = settings.reviewLastPromptMs,
                promptCount = settings.reviewPromptCount,
                winsTotal = mentorGameDao.helpTotals().wins,
            ),
        )
        if (due) {
            _uiState.update { it.copy(reviewDue = true) }
        }
    }

    fun launchReview(activity: Activity) {
        if (!_uiState.value.reviewDue) return
        // Cleared before launching, so a repeated call cannot show the prompt twice.
        _uiState.update { it.copy(reviewDue = false) }
        viewModelScope.launch { launchReviewPrompt(activity, this@SparringViewModel) }
    }

    /** Settle the run: persist the carried rating, fold the result, surface it. */
    private fun finishAdaptive(
        ctrl: AdaptiveController,
        result: String,
        clean: Boolean,
    ) {
        // Hints or undos mark the result as imperfect.
        val score = AdaptiveRating.score(result, helped = !clean)
        val nextRating = AdaptiveRating.next(
            baseline = ctrl.start,
            opponentAvg = ctrl.average,
            score = score,
            bounds = AdaptiveRating.Bounds(min = ladder.min, max = ladder.max, step = ladder.step),
        )
        _uiState.update { it.copy(adaptiveAvg = ctrl.average, adaptiveNext = nextRating) }
        // The next adaptive run starts here, since `startAdaptive` prefers any saved rating above
        // 0.
        viewModelScope.launch { settingsRepository.setAdaptiveMentorRating(nextRating) }
    }

    /** Flush the averaged player review quality (never per-move, never a raw number). */
    private fun trackMoveQuality() {
        // No human moves means nothing to average; this also avoids dividing by zero.
        if (qMoves == 0) return
        val moves = qMoves
        // Integer average: a loss sum of 1230 over 30 moves gives 41, which buckets as "25-50".
        val acpl = (qLossSum / moves).toInt()
        analytics.track(
            "mentor_move_quality",
            mapOf(
                "level" to levelFor(recordedRating()).toString(),
                "moves" to moves.toString(),
                "blunders" to qBlunders.toString(),
                "mistakes" to qMistakes.toString(),
                "inaccuracies" to qInaccuracies.toString(),
                "good_plus" to qGoodPlus.toString(),
                "acpl" to acplBucket(acpl),
            ),
        )
    }

    /**
     * Lower bounds are inclusive: 25 falls in "25-50", 200 in "200+".
     */
    private fun acplBucket(acpl: Int): String = when {
        acpl < ACPL_LOW -> "0-25"
        acpl < ACPL_MID -> "25-50"
        acpl < ACPL_HIGH -> "50-100"
        acpl < ACPL_TOP -> "100-200"
        else -> "200+"
    }

    private fun say(
        event: String,
        lines: List<String>,
    ) {
        // Repository banter for an event replaces the character's built-in lines. The rotator may
        // return no line, in which case the previous line stays.
        val list = banter[event] ?: lines
        rotator.next(event, list)?.let { line ->
            _uiState.value = _uiState.value.copy(speech = line)
        }
    }

    companion object {
        private const val TRIGGER_MENTOR_WIN = "mentor_win"

        const val ARG_CHARACTER = "characterId"
        const val ARG_RATING = "rating"
        const val ARG_SP = "sp"
        const val ARG_BLACK_SP = "blackSp"

        private const val EVAL_MS = 250L

        /** Centipawn boundaries for the average-loss buckets. */
        private const val ACPL_LOW = 25
        private const val ACPL_MID = 50
        private const val ACPL_HIGH = 100
        private const val ACPL_TOP = 200

        private const val ADAPT_SWING = 100
        private const val EVENT_GREETING = "greeting"
        private const val EVENT_PLAYER_CAPTURE = "onPlayerCapture"
        private const val EVENT_CHECK = "onCheck"
        private const val EVENT_BOT_CAPTURE = "onBotCapture"
        private const val EVENT_PLAYER_BLUNDER = "onPlayerBlunder"
        private const val EVENT_ADAPT_UP = "onAdaptUp"
        private const val EVENT_ADAPT_DOWN = "onAdaptDown"
        private const val EVENT_WIN = "onWin"
        private const val EVENT_LOSE = "onLose"
        private const val EVENT_DRAW = "onDraw"
    }
}
