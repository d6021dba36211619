/*
 * A function object that, when invoked, calls onLesson with its chapter's id and then its lesson's
 * id.
 */
package app.garnerio.chess960.ui.screens.learn

import app.garnerio.chess960.learn.Chapter
import app.garnerio.chess960.learn.Lesson

internal class LessonClick(
    private val onLesson: (chapterId: String, lessonId: String) -> Unit,
    private val chapter: Chapter,
    private val lesson: Lesson,
) : () -> Unit {
    override fun invoke() { onLesson(chapter.id, lesson.id) }
}
