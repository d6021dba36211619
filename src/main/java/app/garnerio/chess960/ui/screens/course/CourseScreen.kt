package app.garnerio.chess960.ui.screens.course

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.garnerio.chess960.R
import app.garnerio.chess960.ui.components.chessStringResource
import app.garnerio.chess960.ui.screens.puzzles.themeLabel

/** Minutes the reminder moves per Earlier/Later tap. */
private const val REMINDER_STEP_MIN = 30

/** The daily course: today's day, the day list and the reminder. [onDay] opens a day's puzzles. */
@Composable
fun CourseScreen(
    onDay: (day: Int) -> Unit,
    viewModel: CourseViewModel = hiltViewModel(),
) {
    val ui by viewModel.uiState.collectAsStateWithLifecycle()
    val open = { day: Int -> viewModel.onDayStarted(day); onDay(day) }

    Scaffold(modifier = Modifier.fillMaxSize()) { inner ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(inner).padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item {
                if (ui.totalDays == 0) {
                    Text(stringResource(R.string.course_unavailable))
                    return@item
                }
                Text(
                    chessStringResource(R.string.course_day_of, ui.currentDay, ui.totalDays),
                    style = MaterialTheme.typography.headlineSmall,
                )
                Text(chessStringResource(R.string.course_completed_days, ui.completedDays))
                Text("${stringResource(R.string.course_streak)}: ${ui.streak}")
                val today = ui.days.firstOrNull { it.day == ui.currentDay }
                when {
                    today == null || today.done -> Text(stringResource(R.string.course_day_done))
                    !today.packsReady -> Text(stringResource(R.string.course_packs_needed))
                    else -> Button(onClick = { open(today.day) }, modifier = Modifier.fillMaxWidth()) {
                        Text(
                            stringResource(
                                if (ui.solvedInDay > 0) R.string.course_continue_day else R.string.course_start_day,
                            ),
                        )
                    }
                }
            }
            items(ui.days, key = { it.day }) { d ->
                val reachable = d.day <= ui.currentDay && d.packsReady
                Card(
                    onClick = { open(d.day) },
                    enabled = reachable,
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    Column(Modifier.padding(16.dp)) {
                        Text(
                            chessStringResource(R.string.course_day_of, d.day, ui.totalDays),
                            style = MaterialTheme.typography.titleMedium,
                        )
                        if (d.theme.isNotEmpty()) {
                            Text("${stringResource(R.string.course_theme_title)}: ${themeLabel(d.theme)}")
                        }
                        if (d.milestone) Text(stringResource(R.string.course_milestone_lesson))
                        Text(
                            if (d.done) stringResource(R.string.course_day_done)
                            else chessStringResource(R.string.course_ring_progress, if (d.day == ui.currentDay) ui.solvedInDay else 0, d.puzzles),
                            style = MaterialTheme.typography.labelSmall,
                        )
                    }
                }
            }
            item {
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(stringResource(R.string.course_reminder_enabled))
                    Switch(checked = ui.reminderEnabled, onCheckedChange = viewModel::setReminderEnabled)
                }
                if (ui.reminderEnabled) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        TextButton(onClick = { viewModel.setReminderMinute(ui.reminderMinute - REMINDER_STEP_MIN) }) {
                            Text(stringResource(R.string.course_reminder_earlier))
                        }
                        Text("%02d:%02d".format(ui.reminderMinute / 60, ui.reminderMinute % 60))
                        TextButton(onClick = { viewModel.setReminderMinute(ui.reminderMinute + REMINDER_STEP_MIN) }) {
                            Text(stringResource(R.string.course_reminder_later))
                        }
                    }
                }
            }
        }
    }
}
