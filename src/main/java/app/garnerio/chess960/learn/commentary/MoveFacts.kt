package app.garnerio.chess960.learn.commentary

/**
 * What happened on a turn: the game's end ([gameOver] with [mate], [draw] and, when the player's
 * side is known, [winnerIsMe]) or the facts of the move just played.
 */
data class MoveFacts(
    val gameOver: Boolean = false,
    val mate: Boolean = false,
    val draw: Boolean = false,
    val winnerIsMe: Boolean? = null,
    val isCastle: Boolean = false,
    val isPromotion: Boolean = false,
    val capturedQueen: Boolean = false,
    val isCapture: Boolean = false,
    val isCheck: Boolean = false,
)
