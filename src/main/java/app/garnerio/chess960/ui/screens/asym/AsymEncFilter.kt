package app.garnerio.chess960.ui.screens.asym

import app.garnerio.chess960.data.AsymEncPair

/**
 * Pure filter over the encyclopedia's in-memory list. A blank query returns the
 * list unchanged; otherwise a pair matches when its White or Black number starts
 * with the trimmed query. Non-numeric input (letters) therefore returns the
 * empty list.
 */
internal object AsymEncFilter {
    /**
     * A match is a prefix test on the decimal numbers, so query "12" matches 12, 120 and 125.
     */
    fun apply(pairs: List<AsymEncPair>, query: String): List<AsymEncPair> {
        val q = query.trim()
        if (q.isEmpty()) {
            // The caller's own list instance is returned, not a copy.
            return pairs
        }
        val result = ArrayList<AsymEncPair>()
        for (pair in pairs) {
            if (pair.w.toString().startsWith(q) || pair.b.toString().startsWith(q)) {
                result.add(pair)
            }
        }
        return result
    }
}
