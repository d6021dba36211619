/*
 * Models each phase of making a challenge: setup, creating, waiting with the game's details, or an
 * error with a message.
 */
package app.garnerio.chess960.ui.screens.challenge

sealed interface ChallengeUiState {
    data object Setup : ChallengeUiState
    data object Creating : ChallengeUiState
    data class Waiting(
        val gameId: String,
        val url: String,
        val yourColor: String = "white",
        val undoTokens: Int = 0,
        val invitedNick: String? = null,
    ) : ChallengeUiState
    data class Error(val message: String) : ChallengeUiState
}
