package app.garnerio.chess960.ui.screens.game

/**
 * Why a local game was drawn. TIMEOUT_VS_BARE_KING: a flag fell while the other side had only its
 * king left.
 */
enum class DrawReason {
    STALEMATE, FIVEFOLD_REPETITION, SEVENTY_FIVE_MOVES, INSUFFICIENT_MATERIAL, AGREEMENT, CLAIMED, TIMEOUT_VS_BARE_KING,
}
