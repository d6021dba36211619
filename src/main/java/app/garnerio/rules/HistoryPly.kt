package app.garnerio.rules

/** One played ply: its 0-based index, its SAN, and the position it produced. */
data class HistoryPly(
    val ply: Int,
    val san: String,
    val position: GameState,
) {
    val lastMove: Move? get() = position.lastMove
}
