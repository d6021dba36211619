package app.garnerio.chess960.ui.screens.arena

import app.garnerio.rules.GameState
import app.garnerio.rules.Move

/** UI state for spectating an arena game. */
data class SpectateUiState(
    val game: GameState? = null,
    val lastMove: Move? = null,
    val whiteNick: String = "",
    val blackNick: String = "",
    val result: String? = null,
    val reason: String? = null,
    val delayed: Boolean = false,
    val spectators: Int = 0,
    val rematchId: String? = null,
    val error: Boolean = false,
    val expired: Boolean = false,
    /** Takeback token counts, 0 by default. */
    val undoTokens: Int = 0,
    val whiteTokens: Int = 0,
    val blackTokens: Int = 0,
    val lastUndo: SpectateUndo? = null,
)
