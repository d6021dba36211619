package app.garnerio.chess960.learn

import kotlinx.serialization.Serializable

/** One lesson: steps shown in order. */
@Serializable
data class Lesson(
    val id: String,
    val title: String,
    val steps: List<LessonStep> = emptyList(),
)

/**
 * A lesson step. [type] is "say" (text, then next), "choice" ([options], [answer] the right index)
 * or "task" (play [solution], UCI, from [fen]; [hint] on request).
 */
@Serializable
data class LessonStep(
    val type: String,
    val text: String,
    val options: List<String>? = null,
    val answer: Int? = null,
    val fen: String? = null,
    val solution: List<String>? = null,
    val hint: String? = null,
)
