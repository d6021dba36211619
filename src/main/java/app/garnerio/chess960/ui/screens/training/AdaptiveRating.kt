/*
 * Performs an Elo-style update: expected gives the logistic win expectancy, score maps results (a
 * helped win scores as a draw, anything unrecognised as a loss), and next moves the baseline by
 * whole steps within bounds.
 */
package app.garnerio.chess960.ui.screens.training

import app.garnerio.chess960.core.Constants
import kotlin.math.pow
import kotlin.math.roundToInt

object AdaptiveRating {
    data class Bounds(val min: Int, val max: Int, val step: Int = Constants.MENTOR_LADDER_STEP)

    private const val BASE = 10.0
    private const val ELO_SCALE = 400.0
    private const val DRAW = 0.5

    fun expected(player: Int, opponent: Int): Double =
        1.0 / (1.0 + BASE.pow((opponent - player) / ELO_SCALE))

    fun score(result: String, helped: Boolean): Double = when (result) {
        "win" -> if (helped) DRAW else 1.0
        "draw" -> DRAW
        else -> 0.0
    }

    fun next(baseline: Int, opponentAvg: Int, score: Double, bounds: Bounds, k: Int = Constants.ADAPTIVE_K): Int {
        val delta = k * (score - expected(baseline, opponentAvg))
        // The delta rounds to whole steps, so with step 50 a delta of 20 changes nothing.
        val moved = baseline + ((delta / bounds.step).roundToInt() * bounds.step)
        return moved.coerceIn(bounds.min, bounds.max)
    }
}
