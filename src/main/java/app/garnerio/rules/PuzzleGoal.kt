package app.garnerio.rules

/**
 * The goal a puzzle is solved for, read from its verdict map. BEST_MOVE is the fallback for a
 * missing or unrecognised verdict.
 */
data class PuzzleGoal(val kind: Kind, val mateIn: Int? = null) {
    enum class Kind { MATE, WIN_PIECE, WIN_MATERIAL, ADVANTAGE, BEST_MOVE }

    companion object {
        /**
         * A null map or missing kind gives BEST_MOVE. For "mate", an "n" that is missing, not an
         * integer, or not above zero leaves mateIn null.
         */
        fun of(verdict: Map<String, String>?): PuzzleGoal = when (verdict?.get("kind")) {
            "mate" -> PuzzleGoal(Kind.MATE, verdict?.get("n")?.toIntOrNull()?.takeIf { it > 0 })
            "win-piece" -> PuzzleGoal(Kind.WIN_PIECE)
            "win-material" -> PuzzleGoal(Kind.WIN_MATERIAL)
            "advantage" -> PuzzleGoal(Kind.ADVANTAGE)
            else -> PuzzleGoal(Kind.BEST_MOVE)
        }
    }
}
