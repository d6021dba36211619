/*
 * Wraps LessonControls in a column-scoped slot, with an eight dp gap above it.
 */
package app.garnerio.chess960.ui.screens.learn

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Reading ui.value inside the lambda makes the controls recompose when the lesson state changes.
 */
@Composable
private fun LessonControlsContent(
    viewModel: LessonViewModel,
    onExit: () -> Unit,
    ui: State<LessonUiState>,
): @Composable ColumnScope.() -> Unit = {
    Spacer(Modifier.height(8.dp))
    LessonControls(ui.value, viewModel, onExit)
}
