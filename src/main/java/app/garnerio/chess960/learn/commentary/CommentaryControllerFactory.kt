/*
 * Looks up the commentator named by the game settings in the character list. It then builds a
 * CommentaryController from that character's banter lines, name and emoji, along with the caller's
 * scope, context and the state flow the bubbles go to.
 */
package app.garnerio.chess960.learn.commentary

import app.garnerio.chess960.data.CharacterLinesRepository
import app.garnerio.chess960.data.CharacterRepository
import app.garnerio.chess960.data.GameSettings
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

/** Builds a game's [CommentaryController] for the commentator the settings name. */
@Singleton
class CommentaryControllerFactory @Inject constructor(
    private val characters: CharacterRepository,
    private val lines: CharacterLinesRepository,
) {
    fun build(
        scope: CoroutineScope,
        settings: GameSettings,
        context: CommentaryContext,
        target: MutableStateFlow<CommentaryBubble?>,
    ): CommentaryController {
        val id = settings.commentator
        // An id that matches no character still builds a controller; the speaker name and emoji
        // then fall back to empty strings.
        val character = characters.all().firstOrNull { it.id == id }
        return CommentaryController(
            scope, settings, id, target, context,
            lines = lines.banterForCurrent(id),
            speaker = character?.name.orEmpty(),
            emoji = character?.emoji.orEmpty(),
        )
    }
}
