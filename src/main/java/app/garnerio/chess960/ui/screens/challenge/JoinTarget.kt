package app.garnerio.chess960.ui.screens.challenge

/** Where the joiner goes once the server has either seated them or turned them
 *  away. */
sealed interface JoinTarget {
    /**
     * Shared by every target, so callers can read it without matching the subtype.
     */
    val gameId: String
    data class Play(override val gameId: String) : JoinTarget
    data class Watch(override val gameId: String) : JoinTarget
    data class Replay(override val gameId: String) : JoinTarget
}
