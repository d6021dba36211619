package app.garnerio.chess960.learn

import kotlin.random.Random

/**
 * Picks dialogue lines per event key without repeating one until every line of the list has been
 * said; then the round starts over.
 */
class LineRotator(private val random: Random = Random.Default) {
    private val said = HashMap<String, MutableSet<String>>()

    /** A line for [key] from [lines], or null when there is nothing to say. */
    fun next(key: String, lines: List<String>): String? {
        if (lines.isEmpty()) return null
        val used = said.getOrPut(key) { HashSet() }
        var fresh = lines.filter { it !in used }
        if (fresh.isEmpty()) {
            used.clear()
            fresh = lines
        }
        return fresh[random.nextInt(fresh.size)].also { used += it }
    }
}
