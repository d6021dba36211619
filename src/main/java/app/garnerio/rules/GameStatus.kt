package app.garnerio.rules

/** How a game ended by the rules. */
enum class GameEndReason {
    CHECKMATE,
    STALEMATE,
    INSUFFICIENT_MATERIAL,
    FIVEFOLD_REPETITION,
    SEVENTY_FIVE_MOVES,
}

/** Whether the game is over, who won (null for a draw or a game still on) and why. */
data class GameStatus(
    val isOver: Boolean,
    val winner: Color?,
    val reason: GameEndReason?,
) {
    companion object {
        val ONGOING = GameStatus(false, null, null)

        fun draw(reason: GameEndReason) = GameStatus(true, null, reason)
    }
}
