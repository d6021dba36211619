package app.garnerio.chess960.ui.screens.learn

import app.garnerio.chess960.learn.Chapter

/**
 * Live UI state of the learn map.
 *
 * @property chapters the authored chapters.
 * @property completed the lesson ids already completed (live).
 * @property ratingUnlocked whether rating play is unlocked.
 */
data class LearnMapUiState(
    val chapters: List<Chapter> = emptyList(),
    val completed: Set<String> = emptySet(),
    val ratingUnlocked: Boolean = false,
) {
    /** How many of [chapter]'s lessons are completed. */
    fun completedIn(chapter: Chapter): Int = chapter.lessons.count { it.id in completed }
}
