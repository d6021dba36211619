/*
 * Renders one chapter of lessons from the view model's state: the chapter title, an optional
 * subtitle, and a scrolling list with one row per lesson. Each row shows a filled or outlined
 * check icon depending on that lesson's stored status. Tapping the row's text area passes the
 * chapter and lesson ids to onLesson through a LessonClick. Nothing is drawn until the state
 * carries a chapter.
 */
package app.garnerio.chess960.ui.screens.learn

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.CheckCircleOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

@Composable
fun ChapterScreen(
    onLesson: (chapterId: String, lessonId: String) -> Unit,
    viewModel: ChapterViewModel = hiltViewModel()
) {
    // collectAsStateWithLifecycle recomposes the screen with each new state while the lifecycle is
    // at least started, and pauses collection otherwise.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // While chapter is null the composable emits nothing at all, so no Scaffold or empty frame
    // appears before the chapter is available.
    uiState.chapter?.let {
        Scaffold(
            modifier = Modifier.fillMaxSize(),
        ) { innerPadding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .padding(20.dp)
            ) {
                Text(
                    text = it.title,
                    style = MaterialTheme.typography.headlineSmall
                )
                // An empty subtitle is skipped rather than drawn as a blank text line.
                if (it.subtitle.isNotEmpty())
                    Text(
                        text = it.subtitle,
                        style = MaterialTheme.typography.bodyMedium
                    )
                Spacer(modifier = Modifier.height(12.dp))
                LazyColumn {
                    // Keying items by lesson id ties each row to its lesson across list changes,
                    // and LazyColumn requires these ids to be unique within the chapter.
                    items(it.lessons, key = { lesson -> lesson.id }) { lesson ->
                        val status = uiState.lessonStatus[lesson.id]
                        // A lesson with no entry in lessonStatus counts as unsolved, as does
                        // NOT_SOLVED, and any other status counts as solved; for example a missing
                        // id yields null, so solved is false and the outlined icon with the
                        // default content color is shown.
                        val solved =
                            status != null && status != LessonStatus.NOT_SOLVED
                        Row(
                            modifier = Modifier.padding(vertical = 4.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            IconButton(
                                onClick = { },
                            ) {
                                Icon(
                                    if (solved)
                                        Icons.Default.CheckCircle else Icons.Default.CheckCircleOutline,
                                    contentDescription = null,
                                    tint = if (solved)
                                        MaterialTheme.colorScheme.primary else LocalContentColor.current
                                )
                            }
                            // Only this column opens the lesson: it fills the width left after the
                            // icon at a fixed 56 dp height, while taps on the icon go to the
                            // IconButton instead.
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(56.dp)
                                    .clickable(onClick = LessonClick(onLesson, it, lesson))
                            ) {
                                Text(
                                    text = lesson.title
                                )

                            }
                        }
                    }
                }
            }

        }
    }
}
