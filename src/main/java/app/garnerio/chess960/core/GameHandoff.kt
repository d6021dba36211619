package app.garnerio.chess960.core

import app.garnerio.rules.GameState
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Hands the finished game and the local player's SP number on to the result
 * screen, and holds the position to resume.
 */
@Singleton
class GameHandoff @Inject constructor() {
    var lastFinishedGame: GameState? = null
    /**
     * This is also -1 whenever a black SP was published, so read lastFinishedBlackSp first to tell
     * the two cases apart.
     */
    var lastFinishedSp: Int = -1   // the LOCAL player's SP; -1 = none
    var lastFinishedBlackSp: Int? = null
    /** The game Resume restores. */
    var resumePosition: GameState? = null

    /** Publishes a finished game's handoff in one step so the SP / blackSp pairing
     *  always travels together (blackSp non-null → sp is -1). */
    fun publishFinished(game: GameState, sp: Int, blackSp: Int? = null) {
        lastFinishedGame = game
        // sp is kept only when blackSp is null. For example, publishFinished(g, 518, 12) stores -1
        // and 12.
        lastFinishedSp = if (blackSp == null) sp else -1
        lastFinishedBlackSp = blackSp
    }
}
