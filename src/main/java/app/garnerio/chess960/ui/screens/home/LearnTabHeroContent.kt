/*
 * Shows the current course day and how much of it is solved, inside the Learn tab's hero card.
 * Each composition reads the shared HomeState, so new course values appear on recomposition. It
 * draws a label row and a full-width progress bar.
 */
package app.garnerio.chess960.ui.screens.home

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import app.garnerio.chess960.R
import app.garnerio.chess960.ui.components.ProgressPill
import app.garnerio.chess960.ui.theme.Dimens
import app.garnerio.chess960.ui.theme.RsColors

/**
 * The content of the hero card in the Learn tab — the course day progress: the
 * current day and how much of it is done.
 */
internal class LearnTabHeroContent(
    private val stateDelegate: State<HomeState>,
    private val rs: RsColors,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        // With no course progress, nothing is emitted, not even the leading spacer, so the card
        // shows no empty gap.
        val course = stateDelegate.value.course ?: return
        Spacer(Modifier.height(Dimens.spaceM))
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Weight 1f lets the day label fill the free space, which pushes the solved count to
            // the row's end.
            Text(
                stringResource(R.string.course_day_of, course.day, course.totalDays),
                style = MaterialTheme.typography.labelLarge, color = rs.inkSoft,
                modifier = Modifier.weight(1f),
            )
            Text(
                stringResource(R.string.course_ring_progress, course.solvedInDay, course.dayTotal),
                style = MaterialTheme.typography.labelLarge, color = rs.primary,
            )
        }
        Spacer(Modifier.height(Dimens.spaceXs))
        // The fraction is solvedInDay divided by dayTotal, so 3 of 4 gives 0.75; a dayTotal of
        // zero gives 0.
        ProgressPill(fraction = course.fraction, modifier = Modifier.fillMaxWidth())
    }
}
