package app.garnerio.chess960.ui.components

/**
 * Layout of a row of held Undo coins: which slots to draw ([slots]) and how
 * tightly to space them ([gapFraction]), in units of the coin size.
 *
 * Pure geometry, no drawing.
 */
object UndoCoinLayout {
    /** Largest number of coins drawn. */
    const val MAX_HELD = 6

    /**
     * Horizontal gaps between coins, as a fraction of one coin diameter:
     * positive = air between neighbours, negative = overlap.
     */
    const val GAP = 0.12f
    /**
     * Negative gap: each coin overlaps its neighbour by 28% of a diameter.
     */
    const val OVERLAP = -0.28f

    /**
     * One boolean per coin slot: a single empty slot when nothing is held,
     * otherwise up to [MAX_HELD] filled slots.
     */
    fun slots(count: Int): List<Boolean> =
        if (count <= 0) listOf(false) else List(count.coerceAtMost(MAX_HELD)) { true }

    /** Overlap the coins when more than three are shown. */
    fun gapFraction(count: Int): Float = if (count > 3) OVERLAP else GAP
}
