/*
 * Renders the header area of the puzzle screen inside a column, reading every value from one
 * PuzzleUiState snapshot through a Compose State, so any change to that state recomposes it. A top
 * row shows the player rating, then either Course Mode progress (when a course day is set) or the
 * session streak, then a share button once a puzzle is loaded. Under it come the puzzle's id and,
 * outside the SOLVING phase, its display name. During SOLVING it adds the goal chip and HintBlock.
 */
package app.garnerio.chess960.ui.screens.puzzles

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import app.garnerio.chess960.R
import app.garnerio.chess960.analytics.AnalyticsViewModel
import app.garnerio.chess960.core.ShareUtil
import app.garnerio.chess960.ui.DeepLinkRouter
import app.garnerio.chess960.ui.components.Glyph
import app.garnerio.chess960.ui.components.GoalChip
import app.garnerio.chess960.ui.components.ProgressPill
import app.garnerio.chess960.ui.components.StatChip
import app.garnerio.chess960.ui.components.chessStringResource
import app.garnerio.chess960.ui.components.puzzleDisplayName
import app.garnerio.chess960.ui.components.puzzleSafeTitle
import app.garnerio.chess960.ui.theme.Dimens
import app.garnerio.chess960.ui.theme.Palette
import app.garnerio.rules.Color

/**
 * The puzzle solve column: the solve strip (rating + course/streak + share), the puzzle
 * name block, and a live-solve goal reminder + hint.
 */
@Composable
internal fun ColumnScope.PuzzleSolveColumn(uiState: State<PuzzleUiState>) {
    // SpaceBetween spreads the rating, the progress or streak group and the share button across
    // the full width; when no puzzle is loaded the share button is absent and only two groups are
    // spread.
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        Text(
            chessStringResource(R.string.puzzles_rating, uiState.value.playerRating),
            style = MaterialTheme.typography.titleSmall,
        )
        if (uiState.value.courseDay != null) {
            // Course Mode: day + today's progress, a goal bar and the lesson-done note.
            val day = uiState.value.courseDay ?: 0
            Text(
                stringResource(
                    R.string.course_solve_progress,
                    day,
                    uiState.value.courseSolvedToday,
                    uiState.value.courseTotalToday,
                ),
                color = Palette.coral,
                style = MaterialTheme.typography.titleSmall,
            )
            if (uiState.value.courseTotalToday > 0) {
                // The guard above keeps the total from being zero; for example 3 solved of 5 gives
                // a pill fill of 0.6.
                val goal = uiState.value.courseSolvedToday.toFloat() / uiState.value.courseTotalToday
                ProgressPill(goal, Modifier.width(COURSE_PILL_WIDTH.dp), height = Dimens.spaceS)
            }
            if (uiState.value.courseLessonDone) {
                Text(
                    stringResource(R.string.course_lesson_done),
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        } else {
            // Outside Course Mode the streak chip takes the middle slot instead of the course text
            // and pill.
            StatChip(Glyph.FLAME, chessStringResource(R.string.puzzle_session_streak, uiState.value.sessionStreak))
        }
        val solving = uiState.value.puzzle
        // Copying puzzle into a local val lets it smart-cast to non-null for the share text and id
        // below.
        if (solving != null) {
            val ctx = LocalContext.current
            val analytics = hiltViewModel<AnalyticsViewModel>()
            // The message combines the puzzle's safe title with a deep link built from its id, so
            // the shared text points back to the same puzzle.
            val shareText = stringResource(R.string.share_puzzle_text, puzzleSafeTitle(solving), DeepLinkRouter.puzzleUrl(solving.id))
            // remember keys the click lambda on analytics, context and text, so it is rebuilt only
            // when one changes; each click logs a share_used event with source puzzle before
            // opening the share sheet.
            IconButton(
                onClick = remember(analytics, ctx, shareText) { { analytics.track("share_used", mapOf("source" to "puzzle")); ShareUtil.share(ctx, shareText) } },
                content = {
                    Icon(
                        painter = painterResource(R.drawable.ic_bi_box_arrow_up_right),
                        contentDescription = stringResource(R.string.verdict_share),
                        modifier = Modifier.size(18.dp),
                        tint = LocalContentColor.current,
                    )
                },
            )
        }
    }
    // The puzzle is read into a local again so the name and id can use it as non-null.
    val cur = uiState.value.puzzle
    if (cur != null) {
        Spacer(Modifier.height(6.dp))
        // The display name is shown only outside the SOLVING phase; the id is always shown.
        if (uiState.value.phase != PuzzlePhase.SOLVING) {
            Text(
                puzzleDisplayName(cur),
                modifier = Modifier.align(Alignment.CenterHorizontally),
                style = MaterialTheme.typography.titleMedium,
            )
        }
        // The id is set in a monospaced font.
        Text(
            cur.id,
            modifier = Modifier.align(Alignment.CenterHorizontally),
            style = MaterialTheme.typography.labelSmall,
            fontFamily = FontFamily.Monospace,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
    if (uiState.value.phase == PuzzlePhase.SOLVING) {
        // While solving: the goal reminder and the hint.
        Spacer(Modifier.height(4.dp))
        // The goal chip needs a loaded puzzle, but HintBlock below is still shown in SOLVING when
        // the puzzle is null.
        val goalPuzzle = uiState.value.puzzle
        if (goalPuzzle != null) {
            // the goal reminder reads from the side the board is oriented to
            GoalChip(
                goalPuzzle.goal,
                uiState.value.orientation == Color.WHITE,
                Modifier.align(Alignment.CenterHorizontally),
            )
        }
        // HintBlock gets the current snapshot value, not the State wrapper.
        HintBlock(uiState.value)
    }
    // This bottom gap is added in every phase, even when no puzzle is loaded.
    Spacer(Modifier.height(8.dp))
}
