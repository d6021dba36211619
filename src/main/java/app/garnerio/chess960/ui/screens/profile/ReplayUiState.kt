package app.garnerio.chess960.ui.screens.profile

import app.garnerio.rules.GameState
import app.garnerio.rules.Move

/** Stato della riproduzione di una partita d'archivio. */
data class ReplayUiState(
    val loading: Boolean = true,
    val error: Boolean = false,
    val gameId: String = "",
    val spNumber: Int = 0,
    val blackSp: Int? = null,
    val states: List<GameState> = emptyList(),
    val moves: List<Move> = emptyList(),
    val ply: Int = 0,
    val pgn: String = "",
    val expired: Boolean = false,
)
