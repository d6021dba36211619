/*
 * Adjusts an opponent rating move by move, turning centipawn advantage beyond a dead band into
 * capped ladder steps held within maxSwing of start and the ladder. Every onPlayerMove also
 * accumulates the rating, so average reports a step-aligned mean.
 */
package app.garnerio.chess960.ui.screens.training

import app.garnerio.chess960.core.Constants
import kotlin.math.abs
import kotlin.math.roundToInt

class AdaptiveController(
    val start: Int,
    private val min: Int,
    private val max: Int,
    private val step: Int = Constants.MENTOR_LADDER_STEP,
    private val deadBandCp: Int = Constants.ADAPTIVE_DEAD_BAND_CP,
    private val cpPerStep: Int = Constants.ADAPTIVE_CP_PER_STEP,
    private val maxStepsPerMove: Int = Constants.ADAPTIVE_MAX_STEPS_PER_MOVE,
    private val maxSwing: Int = Constants.ADAPTIVE_MAX_SWING
) {
    init {
        require(start in min..max) { "стартовая ступень $start вне лестницы $min..$max" }
    }

    var rating: Int = start
        private set
    private var moves = 0
    private var sum = 0L

    fun onPlayerMove(advantageCp: Int): Int {
        val excess = when {
            advantageCp > deadBandCp -> advantageCp - deadBandCp
            advantageCp < -deadBandCp -> advantageCp + deadBandCp
            else -> 0
        }
        if (excess != 0) {
            // Ceiling division: with a dead band of 50 and 100 cp per step, an advantage of 180
            // leaves 130, so 2 steps.
            val magnitude = ((abs(excess) + cpPerStep - 1) / cpPerStep)
                .coerceAtMost(maxStepsPerMove)
            val signed = if (excess > 0) magnitude else -magnitude
            val lowBound = maxOf(min, start - maxSwing)
            val highBound = minOf(max, start + maxSwing)
            // Moves never push the rating beyond start±maxSwing or min..max.
            rating = (rating + step * signed).coerceIn(lowBound, highBound)
        }
        sum += rating.toLong()
        moves++
        return rating
    }

    val average: Int
        get() = if (moves == 0) start else roundToStep((sum.toDouble() / moves).roundToInt())

    val movesPlayed: Int
        get() = moves

    private fun roundToStep(value: Int): Int {
        // Rounds half up on a grid anchored at min: with min 1000 and step 100, 1349 becomes 1300
        // and 1350 becomes 1400.
        val rounded = (value - min + step / 2).floorDiv(step) * step + min
        return rounded.coerceIn(min, max)
    }
}
