/*
 * Lists the three states the sign-in screen renders; only Done carries data.
 */
package app.garnerio.chess960.ui.screens.account

sealed interface AppAuthUiState {
    data object Working : AppAuthUiState
    data class Done(val nick: String) : AppAuthUiState
    data object Failed : AppAuthUiState
}
