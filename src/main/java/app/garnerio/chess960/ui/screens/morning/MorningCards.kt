/*
 * Card bodies and labels for the morning screen, drawn from the MorningUiState that
 * MorningViewModel.load fills. Each card is a padded Column that only reads state, and the small
 * label functions are bare Text with no layout of their own.
 */
package app.garnerio.chess960.ui.screens.morning

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.garnerio.chess960.R
import app.garnerio.chess960.core.ChessFormat
import app.garnerio.chess960.ui.components.chessStringResource

/** The streak and the fact of the day. */
@Composable
internal fun StreakCardContent(state: MorningUiState) {
    Column(Modifier.padding(16.dp)) {
        // The streak passed in is the shown streak from StreakEngine.displayStreak, not the stored
        // count.
        Text(chessStringResource(R.string.morning_streak, state.streak), style = MaterialTheme.typography.titleMedium)
        // load turns a missing fact into an empty string, so this check is what hides the line on
        // days without one.
        if (state.fact.isNotEmpty()) Text(state.fact, style = MaterialTheme.typography.bodyMedium)
    }
}

/** The daily puzzle: solved (with its time) or waiting. */
@Composable
internal fun DailyPuzzleCardContent(state: MorningUiState) {
    Column(Modifier.padding(16.dp)) {
        Text(stringResource(R.string.puzzles_daily_title), style = MaterialTheme.typography.titleMedium)
        Text(stringResource(if (state.dailySolved) R.string.puzzles_daily_done else R.string.puzzles_daily_pending))
        // This line appears whenever a time is stored, whatever dailySolved says. If
        // SECONDS_IN_MINUTE is 60, then 125 seconds becomes clock(2, 5).
        state.dailySolveSeconds?.let {
            Text(
                "${stringResource(R.string.share_card_solved_in)} ${ChessFormat.clock(it / SECONDS_IN_MINUTE, it % SECONDS_IN_MINUTE)}",
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/** Opens a game from today's position. */
@Composable
internal fun SpCardContent() {
    Column(Modifier.padding(16.dp)) {
        Text(stringResource(R.string.morning_play_position), style = MaterialTheme.typography.titleMedium)
    }
}

@Composable
internal fun RepairLabel() = Text(stringResource(R.string.morning_repair))

/**
 * The value is shown as a bare number with no unit.
 */
@Composable
internal fun GoalChipLabel(g: Int) = Text(g.toString())

@Composable
internal fun ShareLabel() = Text(stringResource(R.string.morning_share))

@Composable
internal fun DismissLabel() = Text(stringResource(R.string.dialog_close))

@Composable
internal fun MilestoneTitle() = Text(stringResource(R.string.morning_milestone_title))
