package app.garnerio.rules

import kotlin.math.abs

/**
 * Locale-independent rendering of engine evaluations for display:
 * short strings such as "+0.6", "0.0" or "#3".
 */
object ChessEval {
    const val MATE_CP = 1500

    /** Signed pawns with one decimal, e.g. 60 → "+0.6", -120 → "-1.2", 0 → "0.0". */
    fun signed(cp: Int): String {
        val t = (abs(cp) + 5) / 10 // tenths of a pawn, rounded
        val body = "${t / 10}.${t % 10}"
        return when {
            cp > 0 -> "+$body"
            cp < 0 -> "-$body"
            else -> "0.0" // a dead-level 0 takes the sign of nothing: plain 0.0
        }
    }

    /** "#3" for a mate in 3, whichever sign [n] has. */
    fun mate(n: Int): String = "#${abs(n)}"

    /** Absolute pawns with one decimal, no sign, e.g. "0.6". */
    fun pawns(cp: Int): String = ((abs(cp) + 5) / 10).let { "${it / 10}.${it % 10}" }
}
