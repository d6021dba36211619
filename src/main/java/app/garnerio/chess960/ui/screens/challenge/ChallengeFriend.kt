/*
 * Holds the user id and nick of the friend being challenged.
 */
package app.garnerio.chess960.ui.screens.challenge

data class ChallengeFriend(val userId: String, val nick: String)
