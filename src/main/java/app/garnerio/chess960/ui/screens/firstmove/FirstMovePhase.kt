/*
 * Lists the four phases of the first-move screen; FirstMoveUiState treats only CHOOSING as
 * interactive.
 */
package app.garnerio.chess960.ui.screens.firstmove

enum class FirstMovePhase {
    LOADING,
    CHOOSING,
    VERDICT,
    EMPTY
}
