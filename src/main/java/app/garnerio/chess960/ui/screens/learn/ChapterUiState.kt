package app.garnerio.chess960.ui.screens.learn

import app.garnerio.chess960.learn.Chapter

/** Live UI state of the chapter screen. */
data class ChapterUiState(
    val chapter: Chapter? = null,
    val completed: Set<String> = emptySet(),
) {
    /** Each completed lesson id maps to SOLVED; an id not in the map is unsolved. */
    val lessonStatus: Map<String, LessonStatus> get() = completed.associateWith { LessonStatus.SOLVED }
}
