/*
 * Builds the lesson header slot for a column: the header, then a speech card only in the STEP
 * phase, then a closing gap.
 */
package app.garnerio.chess960.ui.screens.learn

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
private fun LessonHeaderContent(ui: State<LessonUiState>): @Composable ColumnScope.() -> Unit = {
    LessonHeader(ui.value)
    if (ui.value.phase == LessonPhase.STEP) {
        // This gap is added only together with SpeechCard, so other phases get just the trailing
        // spacer.
        Spacer(Modifier.height(8.dp))
        SpeechCard(ui.value)
    }
    Spacer(Modifier.height(8.dp))
}
