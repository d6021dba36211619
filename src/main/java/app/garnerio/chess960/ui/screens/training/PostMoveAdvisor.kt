package app.garnerio.chess960.ui.screens.training

import app.garnerio.chess960.engine.EngineResult
import app.garnerio.chess960.engine.UciInfo
import app.garnerio.rules.GameState
import app.garnerio.rules.Move
import app.garnerio.rules.PieceType
import app.garnerio.rules.San
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Post-move coaching: at the player's turn, searches each tier's best move for the position in
 * the background (waiting out engine pauses and the bot's turn), so the advice is ready once the
 * player has moved. [onResult] gets the FEN whenever a tier's answer lands.
 */
class PostMoveAdvisor(
    private val scope: CoroutineScope,
    private val bestMove: suspend (fen: String, tier: HintTier) -> EngineResult,
    private val paused: StateFlow<Boolean>,
    private val awaitHumanTurn: suspend () -> Unit,
    private val onResult: (fen: String) -> Unit,
) {
    /** A tier's answer for one position. */
    data class Found(val move: Move?, val info: UciInfo?, val san: String?, val knight: Boolean)

    private val found = mutableMapOf<Pair<String, HintTier>, Found>()
    private val searches = mutableMapOf<String, Job>()

    /** The player is to move in [state]: search every tier not yet known for it. */
    fun onHumanTurn(state: GameState) {
        val fen = state.toFen()
        if (searches[fen]?.isActive == true) return
        searches[fen] = scope.launch {
            for (tier in HintTier.entries) {
                if (cached(fen, tier) != null) continue
                paused.first { !it }
                awaitHumanTurn()
                val result = bestMove(fen, tier)
                val move = result.bestMoveUci?.let { runCatching { Move.fromUci(it) }.getOrNull() }
                    ?.let { parsed -> state.legalMoves.find { it == parsed } } ?: continue
                seed(state, tier, move, result.info)
                onResult(fen)
            }
        }
    }

    /** The player moved from [before]: its advice is wanted now, so its searches go on. */
    fun onHumanMoved(before: GameState) = onHumanTurn(before)

    fun cached(fen: String, tier: HintTier): Found? = found[fen to tier]

    /** Records a search made elsewhere (a hint) so the advice needs none of its own. */
    fun seed(state: GameState, tier: HintTier, move: Move, info: UciInfo?) {
        val knight = state.board[move.from]?.type == PieceType.KNIGHT
        found[state.toFen() to tier] = Found(move, info, San.of(state, move), knight)
    }

    /** One entry per tier for [fen]: its move when found, else pending while a search runs. */
    fun snapshot(fen: String): List<TierAdvice> = HintTier.entries.map { tier ->
        val f = found[fen to tier]
        TierAdvice(tier, f?.move, f?.san, pending = f == null && searches[fen]?.isActive == true, knight = f?.knight ?: false)
    }
}
