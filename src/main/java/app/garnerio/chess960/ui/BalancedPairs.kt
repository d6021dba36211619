package app.garnerio.chess960.ui

import kotlin.random.Random

/**
 * Picks a balanced pair [white, black] from [pairs] at random, excluding the pair
 * [white]/[black] when any other pair remains. When it is the only pair it is
 * reused. Returns null when [pairs] is empty.
 */
object BalancedPairs {
    fun pick(
        pairs: List<Pair<Int, Int>>,
        white: Int?,
        black: Int?,
        random: Random,
    ): Pair<Int, Int>? {
        if (pairs.isEmpty()) return null
        // A null white or black never equals a pair member, so nothing is excluded.
        val pool = pairs.filterNot { it.first == white && it.second == black }
        // Falls back when every pair was the excluded one.
        return (pool.ifEmpty { pairs }).random(random)
    }
}
