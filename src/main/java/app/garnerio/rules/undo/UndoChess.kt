package app.garnerio.rules.undo

import app.garnerio.rules.Color
import app.garnerio.rules.GameEndReason
import app.garnerio.rules.GameState
import app.garnerio.rules.GameStatus

/**
 * Взятие хода за фишку.
 *
 * Сколько фишек давать каждому — решает настройка партии; [validTokens]
 * проверяет только диапазон.
 */
object UndoChess {
    const val DEFAULT_TOKENS: Int = 2
    const val MAX_TOKENS: Int = 3
    /**
     * One undo rewinds two plies.
     */
    const val PLIES: Int = 2

    /**
     * The range is inclusive, 0..3. Zero is valid but blocks undo, since canUndo needs at least
     * one token.
     */
    fun validTokens(n: Int): Boolean = n >= 0 && n <= MAX_TOKENS

    /** Сторона [side] может взять ход: у неё есть фишка, сейчас её ход
     * и сыграно не меньше двух полуходов ([plies]). */
    fun canUndo(sideToMove: Color, side: Color, tokensOfSide: Int, plies: Int): Boolean =
        tokensOfSide > 0 && sideToMove == side && plies >= PLIES

    /** Откат на два полухода назад по цепочке снимков. */
    fun undone(game: GameState): GameState? = game.previous?.previous

    /** Игра закончена матом или патом, и у стороны на ходу есть фишка. */
    fun isDecision(status: GameStatus, tokensOfSideToMove: Int): Boolean =
        status.isOver && tokensOfSideToMove > 0 &&
            (status.reason == GameEndReason.CHECKMATE || status.reason == GameEndReason.STALEMATE)

    data class Tokens(val white: Int, val black: Int) {
        fun of(color: Color): Int = if (color == Color.WHITE) white else black

        /** Списание фишки: берущий теряет одну, соперник получает одну. */
        fun spentBy(from: Color): Tokens {
            // Throws IllegalArgumentException when the side has no tokens, so spending never
            // drives a count below zero.
            require(of(from) > 0) { "у ${from.name} нет фишек" }
            // A token moves to the opponent, so white + black never changes: Tokens(2, 2) spent by
            // WHITE gives Tokens(1, 3).
            return if (from == Color.WHITE) Tokens(white - 1, black + 1)
            else Tokens(white + 1, black - 1)
        }

        companion object {
            fun initial(perPlayer: Int): Tokens {
                require(validTokens(perPlayer)) { "фишек $perPlayer" }
                return Tokens(perPlayer, perPlayer)
            }
        }
    }
}
