package app.garnerio.chess960.ui.screens.challenge

/** Join screen: joining while the server is asked, or an error code to show. */
sealed interface JoinUiState {
    data object Joining : JoinUiState
    data class Error(val code: String) : JoinUiState
}
