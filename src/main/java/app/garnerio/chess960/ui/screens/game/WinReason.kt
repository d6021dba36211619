/*
 * Lists the ways one side can win, held by LocalResult.Win.
 */
package app.garnerio.chess960.ui.screens.game

enum class WinReason { CHECKMATE, TIMEOUT, RESIGNATION, ABANDONED }
