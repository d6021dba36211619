package app.garnerio.chess960.learn.commentary

import app.garnerio.chess960.data.GameSettings
import app.garnerio.chess960.learn.LineRotator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Speaks one game's commentary into [target]. Silent without [settings] (the placeholder before
 * the settings arrive), when commentary is off, or when it is limited to lessons (every
 * [CommentaryContext] is a game). Move beats keep [MIN_MOVE_GAP_PLIES] plies apart; the start,
 * time-trouble and end beats always speak. A bubble clears itself after [BUBBLE_MS].
 */
class CommentaryController(
    private val scope: CoroutineScope,
    private val settings: GameSettings?,
    val commentator: String,
    private val target: MutableStateFlow<CommentaryBubble?>,
    val context: CommentaryContext = CommentaryContext.CASUAL,
    private val lines: Map<String, List<String>> = emptyMap(),
    private val speaker: String = "",
    private val emoji: String = "",
) {
    private val rotator = LineRotator()
    private var lastMovePly = Int.MIN_VALUE / 2
    private var hideJob: Job? = null

    private val speaks: Boolean
        get() = settings != null && settings.commentaryEnabled && !settings.commentaryLearnOnly

    fun emit(event: CommentaryEvent, ply: Int) {
        if (!speaks) return
        if (event.moveBeat && ply - lastMovePly < MIN_MOVE_GAP_PLIES) return
        val text = rotator.next(event.key, lines[event.key].orEmpty()) ?: return
        if (event.moveBeat) lastMovePly = ply
        val bubble = CommentaryBubble(text, speaker, emoji)
        target.value = bubble
        hideJob?.cancel()
        hideJob = scope.launch {
            delay(BUBBLE_MS)
            target.compareAndSet(bubble, null)
        }
    }

    fun clear() {
        hideJob?.cancel()
        target.value = null
    }

    companion object {
        const val MIN_MOVE_GAP_PLIES = 2
        const val BUBBLE_MS = 5_000L
    }
}
