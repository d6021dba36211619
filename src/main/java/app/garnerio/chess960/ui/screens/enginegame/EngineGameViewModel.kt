/*
 * Runs a game between a human and the engine, starting from the handoff's resume position or a
 * fresh GameState.initial(518). A LiveBoardHost handles board interaction and owns no state of its
 * own: it reads and writes this class's single MutableStateFlow through the getState and
 * updateState lambdas. After each human move the host calls onHumanMove, which evaluates that move
 * and then launches engineMove unless the game ended. engineMove hands its reply back through
 * applyBotMove, and any finished game is published to the handoff and logged.
 */
package app.garnerio.chess960.ui.screens.enginegame

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.garnerio.chess960.analytics.AnalyticsTracker
import app.garnerio.chess960.core.Constants
import app.garnerio.chess960.core.GameHandoff
import app.garnerio.chess960.core.SoundPlayer
import app.garnerio.chess960.data.SettingsRepository
import app.garnerio.chess960.engine.EngineService
import app.garnerio.chess960.ui.LiveBoardHost
import app.garnerio.chess960.ui.LiveBoardState
import app.garnerio.rules.GameState
import app.garnerio.rules.Move
import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * "Play vs engine" — a real game (full rules) against the engine. Drives a [LiveBoardHost]
 * for the live-board behavior and supplies the engine half here (when to evaluate positions, when
 * the engine comes up). Starts from [GameHandoff.resumePosition] if it is set.
 */
@HiltViewModel
class EngineGameViewModel @Inject constructor(
    private val engine: EngineService,
    private val handoff: GameHandoff,
    settingsRepository: SettingsRepository,
    private val soundPlayer: SoundPlayer,
    private val analytics: AnalyticsTracker,
) : ViewModel() {

    private val resuming: Boolean = handoff.resumePosition != null
    private val initial: GameState = handoff.resumePosition ?: GameState.initial(Constants.CLASSIC_SP)
    /** Resumed spot's start position number, passed on when the game finishes. */
    private val startSp: Int = if (resuming) handoff.lastFinishedSp else Constants.CLASSIC_SP

    /**
     * The human takes whichever side is to move in the starting position, so the engine only ever
     * replies to a human move.
     */
    private val _uiState = MutableStateFlow(
        EngineGameUiState(LiveBoardState(game = initial, humanSide = initial.sideToMove)),
    )
    val uiState: StateFlow<EngineGameUiState> = _uiState.asStateFlow()

    /**
     * The host sees this class's state through getState and updateState, so both always work on
     * one LiveBoardState; each analysis is limited to a 250 ms move time.
     */
    val host = LiveBoardHost(
        scope = viewModelScope,
        analyze = { fen -> engine.analyze(fen, movetimeMs = Constants.LIVE_EVAL_MOVETIME_MS) },
        enginePaused = engine.paused,
        settingsFlow = settingsRepository.settings,
        initialGame = initial,
        getState = { _uiState.value.live },
        updateState = { transform -> _uiState.update { it.copy(live = transform(it.live)) } },
        playBoardSound = { before, move, after ->
            soundPlayer.onMove(before, move, after, _uiState.value.live.humanSide)
        },
        onHumanMove = ::onHumanMove,
    )

    init {
        soundPlayer.gameStart()
        analytics.track("game_started", mapOf("mode" to "engine"))
    }

    /** After the human's move: report game-over, else ask the engine to reply. */
    private fun onHumanMove(before: GameState, move: Move, after: GameState) {
        // publishFinished runs before the evaluation coroutine is launched, so the result is
        // recorded without waiting for analysis.
        if (after.status.isOver) {
            publishFinished(after)
            viewModelScope.launch { host.evaluatePlayed(before, after, move) } // evaluate, no new engine reply
        } else {
            // The thinking flag is raised before the coroutine starts; the bail-out path in
            // engineMove lowers it again.
            host.setEngineThinking(true)
            viewModelScope.launch {
                // The human's move is evaluated completely before the engine is asked, so the two
                // never run at once.
                host.evaluatePlayed(before, after, move)
                engineMove(after)
            }
        }
    }

    /** Asks the engine for its move (waiting while it is paused), then plays it. */
    private suspend fun engineMove(baseState: GameState) {
        var result = engine.bestMove(baseState.toFen())
        // If the engine was paused when we asked, wait it out and ask again so the game never stalls.
        while (result.bestMoveUci == null && engine.paused.value) {
            engine.paused.first { !it }
            // Reference equality: any move, reset or new game replaces the GameState object, which
            // makes this reply stale.
            if (_uiState.value.live.game !== baseState) { // navigated away mid-wait
                host.setEngineThinking(false)
                return
            }
            result = engine.bestMove(baseState.toFen())
        }
        // A malformed UCI string becomes null here instead of throwing.
        val move = result.bestMoveUci?.let { uci -> runCatching { Move.fromUci(uci) }.getOrNull() }
        // No usable move, the position changed, or the suggestion is illegal: stop thinking and bail out.
        if (move == null || _uiState.value.live.game !== baseState || move !in baseState.legalMoves) {
            host.setEngineThinking(false)
            return
        }
        val after = baseState.play(move)
        host.applyBotMove(baseState, move, after)
        if (after.status.isOver) publishFinished(after)
        // This runs after publishFinished, so a game ended by the engine is still evaluated.
        host.evaluatePlayed(baseState, after, move) // evaluate the engine's move too
    }

    private fun publishFinished(state: GameState) {
        handoff.publishFinished(state, startSp)
        val humanSide = _uiState.value.live.humanSide
        // A null winner counts as a draw; otherwise the winner is compared with the human's side,
        // so the engine winning gives "loss".
        val result = when (state.status.winner) {
            null -> "draw"
            humanSide -> "win"
            else -> "loss"
        }
        analytics.track("game_finished", mapOf("mode" to "engine", "result" to result))
    }
}
