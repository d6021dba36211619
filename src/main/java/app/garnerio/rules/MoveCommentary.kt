/*
 * Turns a map of review params into a few English sentences joined by spaces: a headline from the
 * move class, optionally led by piece and square, then a reason, the better move and an evaluation
 * sentence. Keys missing from the lookup tables add nothing, and blank parts are dropped before
 * joining.
 */
package app.garnerio.rules

/**
 * Prose for one reviewed move from its comment params (keys "class", "v", "piece", "square",
 * "eval", and optionally "evalword", "best", "reason", "n"). English only for now; every
 * other language falls back to it.
 */
object MoveCommentary {

    private val CLASS = mapOf(
        "brilliant" to "A brilliant move!",
        "great" to "A great move, the only strong one.",
        "best" to "The best move.",
        "good" to "A good move.",
        "book" to "A sound opening move.",
        "inaccuracy" to "An inaccuracy.",
        "mistake" to "A mistake.",
        "blunder" to "A blunder.",
        "miss" to "A missed chance.",
    )

    private val REASON = mapOf(
        "missed-mate" to "There was a forced mate in {n}.",
        "missed-win" to "It lets a winning position slip.",
        "hung-piece" to "It leaves a piece hanging.",
        "lost-material" to "It loses material.",
    )

    private val EVAL_WORD = mapOf(
        "mover_winning" to "winning",
        "mover_better" to "better",
        "equal" to "about equal",
        "mover_worse" to "worse",
        "mover_losing" to "losing",
    )

    /**
     * [lang] is accepted but never read; the piece name is always looked up with "en".
     */
    @Suppress("UNUSED_PARAMETER")
    fun render(params: Map<String, String>, lang: String): String {
        val parts = mutableListOf<String>()
        val piece = params["piece"]?.let { ChessGlossary.piece("en", it) }?.replaceFirstChar { it.uppercaseChar() }
        val square = params["square"]
        val head = CLASS[params["class"]] ?: ""
        // With piece and square but an unknown class, "Knight to e4: " is trimmed to "Knight to
        // e4" instead of ending in a colon.
        parts += if (piece != null && square != null) "$piece to $square: $head".trimEnd(' ', ':') else head
        // A reason without an "n" param still renders, with "?" in place of the count.
        params["reason"]?.let { r -> REASON[r]?.let { parts += it.replace("{n}", params["n"] ?: "?") } }
        params["best"]?.let { parts += "Better was $it." }
        val eval = params["eval"]
        val word = params["evalword"]?.let { EVAL_WORD[it] }
        when {
            // "#" wins over any evalword; an evalword with no "eval" adds no sentence.
            eval == "#" -> parts += "Checkmate."
            eval != null && word != null -> parts += "The position is $word for the mover ($eval)."
            eval != null -> parts += "Evaluation: $eval."
        }
        // Drops the empty headline left when the class is unknown and piece or square is missing.
        return parts.filter { it.isNotBlank() }.joinToString(" ")
    }
}
