package app.garnerio.rules

/**
 * Grading a move by how many centipawns it loses against the engine's best move.
 */
object MoveQuality {

    enum class Quality { EQUAL_BEST, GOOD, INACCURACY, MISTAKE, BLUNDER }

    const val EXCELLENT_CP = 20      // "equal to the best move"
    const val INACCURACY_CP = 50
    const val MISTAKE_CP = 100
    const val BLUNDER_CP = 300

    /**
     * The bounds are inclusive: a loss of 20 is EQUAL_BEST and 21 is GOOD, 300 is MISTAKE and 301
     * is BLUNDER. Zero and negative losses are EQUAL_BEST.
     */
    fun of(lossCp: Int): Quality =
        when {
            lossCp <= EXCELLENT_CP -> Quality.EQUAL_BEST
            lossCp <= INACCURACY_CP -> Quality.GOOD
            lossCp <= MISTAKE_CP -> Quality.INACCURACY
            lossCp <= BLUNDER_CP -> Quality.MISTAKE
            else -> Quality.BLUNDER
        }
}
