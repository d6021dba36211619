package app.garnerio.chess960.ui.screens.profile

import app.garnerio.protocol.GameSummary
import app.garnerio.protocol.ProfileResponse
import app.garnerio.protocol.ProfileStats

/** Profile screen: my profile, stats and recent games from the server; deleting while the account goes. */
data class ProfileUiState(
    val loading: Boolean = true,
    val error: Boolean = false,
    val profile: ProfileResponse? = null,
    val stats: ProfileStats? = null,
    val games: List<GameSummary> = emptyList(),
    val deleting: Boolean = false,
)
