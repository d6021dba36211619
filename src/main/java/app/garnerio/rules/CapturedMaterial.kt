package app.garnerio.rules

/** Captured piece types split by capturing side. */
data class CapturedMaterial(val byWhite: List<PieceType>, val byBlack: List<PieceType>) {
    companion object {
        /**
         * Shared value for a game with no captures on either side.
         */
        val EMPTY = CapturedMaterial(emptyList(), emptyList())
    }
}
