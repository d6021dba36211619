package app.garnerio.chess960.engine

import app.garnerio.rules.GameState
import app.garnerio.rules.Move

import javax.inject.Inject
import javax.inject.Singleton

import kotlin.random.Random

import kotlinx.coroutines.flow.first

/**
 * Turns the engine into an opponent with a character: sometimes plays a loose move
 * (aggressive bots favour captures), while staying within legal moves.
 */
@Singleton
class CharacterEngine @Inject constructor(
    private val engine: EngineService,
) {
    /**
     * Returns a move for [state] at [strength]: a blunder if the roll says so, otherwise the
     * engine's move. If that move is missing, unparsable or illegal, falls back to a random
     * legal move.
     */
    suspend fun moveFor(state: GameState, strength: Strength, random: Random = Random.Default): Move {
        // The blunder roll runs first, so a blunder never waits for the engine.
        pickBlunder(state, strength.style, strength.blunderChance, random)?.let { return it }
        while (true) {
            val best = engine.bestMove(
                state.toFen(),
                strength.movetimeMs,
                strength.skillLevel,
                strength.uciElo,
            ).bestMoveUci
            val resolved = best?.let { runCatching { Move.fromUci(it) }.getOrNull() }
            if (resolved != null && resolved in state.legalMoves) return resolved
            // Only a null move during a pause retries. An illegal move, or null while the engine
            // is running, falls through to a random move.
            if (best == null && engine.paused.value) {
                // No move while the engine is paused: wait until it resumes, then ask again.
                engine.paused.first { !it }
                continue
            }
            // This needs at least one legal move, because random() throws on an empty list.
            return state.legalMoves.random(random)
        }
    }

    companion object {
        /** Pure blunder roll: returns a deliberately-loose legal move, or null to play well. */
        fun pickBlunder(state: GameState, style: String, chance: Double, random: Random): Move? {
            // nextDouble is in [0, 1), so chance 0.1 blunders about one move in ten. A chance of
            // 1.0 or more always blunders, and zero or less never consumes random.
            if (chance <= 0.0 || random.nextDouble() >= chance) return null
            val legal = state.legalMoves
            if (legal.isEmpty()) return null
            return when (style) {
                // Aggressive bots prefer a capture when one is on offer.
                "aggressive" -> legal.filter { state.isCapture(it) }.ifEmpty { legal }.random(random)
                else -> legal.random(random) // other styles pick any legal move
            }
        }
    }
}
