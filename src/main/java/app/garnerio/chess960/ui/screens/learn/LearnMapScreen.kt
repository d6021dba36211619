/*
 * Lists the learn content in one scrolling column: a heading, a card per chapter with a bar and a
 * count of its completed lessons, and a closing training card that also reports whether rating
 * play is unlocked. Everything comes from LearnMapViewModel's state, and taps go out through
 * onChapter and onTraining, which leaves navigation to the caller.
 */
package app.garnerio.chess960.ui.screens.learn

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.garnerio.chess960.R

/** The chapters with their completed share; a chapter opens it, the last card opens training. */
@Composable
fun LearnMapScreen(
    onChapter: (chapterId: String) -> Unit,
    onTraining: () -> Unit,
    viewModel: LearnMapViewModel = hiltViewModel(),
) {
    // The view model seeds this state with the chapters alone, so the cards can draw before the
    // completed lessons arrive.
    val ui by viewModel.uiState.collectAsStateWithLifecycle()

    Scaffold(modifier = Modifier.fillMaxSize()) { inner ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(inner).padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item {
                Text(stringResource(R.string.learn_title), style = MaterialTheme.typography.headlineSmall)
            }
            // Rows are keyed by chapter id, so they keep their state when the list changes;
            // duplicate ids would make LazyColumn throw.
            items(ui.chapters, key = { it.id }) { chapter ->
                val done = ui.completedIn(chapter)
                Card(onClick = { onChapter(chapter.id) }, modifier = Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(16.dp)) {
                        Text(chapter.title, style = MaterialTheme.typography.titleMedium)
                        if (chapter.subtitle.isNotEmpty()) {
                            Text(chapter.subtitle, style = MaterialTheme.typography.bodyMedium)
                        }
                        // An empty chapter shows an empty bar instead of 0/0, which would be NaN;
                        // for example, 3 of 4 lessons done gives 0.75.
                        LinearProgressIndicator(
                            progress = { if (chapter.lessons.isEmpty()) 0f else done.toFloat() / chapter.lessons.size },
                            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                        )
                        // Fills course_ring_progress with the done count and the total, for
                        // example 3 and 4.
                        Text(
                            stringResource(R.string.course_ring_progress, done, chapter.lessons.size),
                            style = MaterialTheme.typography.labelSmall,
                        )
                    }
                }
            }
            // Comes after every chapter card. Its last line follows ratingUnlocked, which the view
            // model sets once every lesson of every chapter is completed.
            item {
                Card(onClick = onTraining, modifier = Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(16.dp)) {
                        Text(stringResource(R.string.training_title), style = MaterialTheme.typography.titleMedium)
                        Text(stringResource(R.string.learn_training_subtitle), style = MaterialTheme.typography.bodyMedium)
                        Text(
                            stringResource(if (ui.ratingUnlocked) R.string.learn_rating_unlocked else R.string.learn_rating_locked),
                            style = MaterialTheme.typography.labelSmall,
                        )
                    }
                }
            }
        }
    }
}
