package app.garnerio.rules

/** Text helpers for puzzle and line explanations. */
object PuzzleExplanation {

    /**
     * SAN moves with move numbers, starting at [fullmoveNumber]: "12. Nf3 Nc6 13. d4", or
     * "12... Nc6 13. d4" when Black moves first. Empty for no moves.
     */
    fun numberedSan(sans: List<String>, whiteToMove: Boolean, fullmoveNumber: Int): String {
        val out = mutableListOf<String>()
        var white = whiteToMove
        var number = fullmoveNumber
        for ((i, san) in sans.withIndex()) {
            out += when {
                white -> "$number. $san"
                i == 0 -> "$number... $san"
                else -> san
            }
            if (!white) number++
            white = !white
        }
        return out.joinToString(" ")
    }
}
