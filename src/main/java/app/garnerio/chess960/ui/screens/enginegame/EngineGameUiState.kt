package app.garnerio.chess960.ui.screens.enginegame

import app.garnerio.chess960.ui.LiveBoardState

/**
 * UI state for the vs-engine screen — just the live board.
 */
data class EngineGameUiState(val live: LiveBoardState)
