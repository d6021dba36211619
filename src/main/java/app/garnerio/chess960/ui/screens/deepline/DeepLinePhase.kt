/*
 * Stages of the deep-line screen; DeepLineUiState treats only CHOOSING and REPLAY as interactive.
 */
package app.garnerio.chess960.ui.screens.deepline

enum class DeepLinePhase { LOADING, CHOOSING, REVIEW, REPLAY, DONE, EMPTY }
