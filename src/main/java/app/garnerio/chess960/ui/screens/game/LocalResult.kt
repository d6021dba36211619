/*
 * Holds a finished game's outcome, either a win by one color or a draw, each with a reason, and
 * turns server result and reason strings into it through two lookup tables.
 */
package app.garnerio.chess960.ui.screens.game

import app.garnerio.rules.Color

sealed interface LocalResult {
    data class Win(val winner: Color, val reason: WinReason) : LocalResult
    data class Draw(val reason: DrawReason) : LocalResult

    companion object {
        /**
         * A win reason missing from this table makes fromServer return null, even when the result
         * is "white" or "black".
         */
        private val WIN_REASONS = mapOf(
            "checkmate" to WinReason.CHECKMATE,
            "timeout" to WinReason.TIMEOUT,
            "resign" to WinReason.RESIGNATION,
            "abandoned" to WinReason.ABANDONED,
        )
        /**
         * For example, "draw" with "stalemate" gives Draw(STALEMATE), while "draw" with "timeout"
         * gives null.
         */
        private val DRAW_REASONS = mapOf(
            "stalemate" to DrawReason.STALEMATE,
            "repetition" to DrawReason.FIVEFOLD_REPETITION,
            "seventy_five_moves" to DrawReason.SEVENTY_FIVE_MOVES,
            "insufficient_material" to DrawReason.INSUFFICIENT_MATERIAL,
            "draw_agreed" to DrawReason.AGREEMENT,
        )

        /** Maps the server's result and reason strings; null when either is unknown. */
        fun fromServer(result: String?, reason: String?): LocalResult? = when (result) {
            "white" -> WIN_REASONS[reason]?.let { Win(Color.WHITE, it) }
            "black" -> WIN_REASONS[reason]?.let { Win(Color.BLACK, it) }
            "draw" -> DRAW_REASONS[reason]?.let { Draw(it) }
            else -> null
        }
    }
}
