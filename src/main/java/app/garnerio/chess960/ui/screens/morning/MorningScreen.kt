/*
 * Renders the daily morning dashboard for one starting position. It shows the title, the position
 * number with its balance badge, a streak card, the daily-puzzle and play cards, streak and freeze
 * counts, a daily goal with a progress bar and chips, reminder switches, a share button and a
 * milestone dialog. Every shown value is read from MorningViewModel's uiState. User actions go
 * either to the view model (repair, goal, reminder toggles, milestone dismissal) or to the two
 * navigation callbacks given by the caller. The screen asks the view model to refresh when it
 * enters composition.
 */
package app.garnerio.chess960.ui.screens.morning

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.garnerio.chess960.R
import app.garnerio.chess960.analytics.AnalyticsViewModel
import app.garnerio.chess960.core.ChessFormat
import app.garnerio.chess960.data.MorningRepository
import app.garnerio.chess960.ui.BalanceViewModel
import app.garnerio.chess960.ui.DeepLinkRouter
import app.garnerio.chess960.ui.components.BalanceBadge
import app.garnerio.chess960.ui.components.ContentColumn
import app.garnerio.chess960.ui.components.ShareCard
import app.garnerio.chess960.ui.components.chessStringResource
import app.garnerio.chess960.ui.theme.Palette
import app.garnerio.chess960.ui.theme.PositionPersonality

/**
 * onDailyPuzzle runs when the puzzle card is tapped, and onPlayDailySp receives the position
 * number shown in state; the view model defaults to the Hilt-provided instance.
 */
@Composable
fun MorningScreen(
    onDailyPuzzle: () -> Unit,
    onPlayDailySp: (Int) -> Unit,
    viewModel: MorningViewModel = hiltViewModel(),
) {
    // Collection is tied to the lifecycle, so updates pause while the screen is below the started
    // state and resume afterwards, each emission recomposing the screen.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // Used only to record the share event below.
    val analytics: AnalyticsViewModel = hiltViewModel()
    // Derived from the position number on every recomposition, so background and accent colours
    // change whenever state.spNumber changes.
    val personality = PositionPersonality.forSp(state.spNumber)

    // Keyed on Unit, so refresh runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { viewModel.refresh() }

    // Modifier order matters: the background is drawn before the insets padding so the colour
    // fills behind the system bars, and scrolling is applied last so it moves only the padded
    // content.
    ContentColumn(
        Modifier
            .fillMaxSize()
            .background(personality.background)
            .windowInsetsPadding(WindowInsets.safeDrawing)
            .padding(20.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Center,
    ) {
        Text(
            stringResource(R.string.morning_title),
            modifier = Modifier.align(Alignment.CenterHorizontally),
            style = MaterialTheme.typography.headlineMedium,
            color = personality.accent,
        )
        Text(
            chessStringResource(R.string.morning_position, state.spNumber),
            modifier = Modifier.align(Alignment.CenterHorizontally),
            style = MaterialTheme.typography.titleLarge,
            color = personality.accent,
        )
        // The badge value is looked up by the current position number, so it follows
        // state.spNumber.
        val balanceVm: BalanceViewModel = hiltViewModel()
        BalanceBadge(
            balanceVm.of(state.spNumber),
            modifier = Modifier.align(Alignment.CenterHorizontally),
        )

        Spacer(Modifier.height(16.dp))
        Card(modifier = Modifier.fillMaxWidth()) {
            StreakCardContent(state = state)
        }

        Spacer(Modifier.height(12.dp))
        Card(onClick = onDailyPuzzle, modifier = Modifier.fillMaxWidth()) {
            DailyPuzzleCardContent(state = state)
        }

        Spacer(Modifier.height(12.dp))
        // state.spNumber is read when the card is clicked, so the callback gets the value current
        // at that moment.
        Card(onClick = { onPlayDailySp(state.spNumber) }, modifier = Modifier.fillMaxWidth()) {
            SpCardContent()
        }

        Spacer(Modifier.height(16.dp))
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                chessStringResource(R.string.morning_streak, state.streak),
                style = MaterialTheme.typography.titleMedium,
                color = Palette.coral,
            )
            // A count of zero hides the freeze text entirely.
            if (state.freezes > 0) {
                Text(chessStringResource(R.string.morning_freeze, state.freezes))
            }
        }
        // The repair action appears only while the view model reports canRepair.
        if (state.canRepair) {
            TextButton(onClick = viewModel::repairStreak) { RepairLabel() }
        }

        // Daily goal.
        Spacer(Modifier.height(8.dp))
        Text(stringResource(R.string.morning_goal_title))
        // Fraction of the goal reached, clamped to 0..1; for example 15 of 10 minutes gives 1.5,
        // drawn as a full bar.
        LinearProgressIndicator(
            progress = { (state.goalProgress.toFloat() / state.goalMinutes).coerceIn(0f, 1f) },
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 6.dp),
        )
        // The shown minutes are capped at the goal, so 15 of 10 reads as 10 of 10 while the stored
        // progress stays 15.
        Text(
            chessStringResource(
                R.string.morning_goal_progress,
                state.goalProgress.coerceAtMost(state.goalMinutes),
                state.goalMinutes,
            ),
            style = MaterialTheme.typography.bodySmall,
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // One chip per entry in GOAL_OPTIONS, each passing its own value to setGoal.
            for (g in MorningRepository.GOAL_OPTIONS) {
                AssistChip(
                    onClick = { viewModel.setGoal(g) },
                    label = { GoalChipLabel(g) },
                )
            }
        }

        // Reminder settings.
        Spacer(Modifier.height(12.dp))
        Text(stringResource(R.string.morning_notifications), style = MaterialTheme.typography.titleSmall)
        // Each row passes a fixed key with the new switch value; the switch shows the stored
        // setting, so it moves only after state reflects the change.
        NotifyRow(stringResource(R.string.morning_notify_morning), state.settings.notifyMorning) { viewModel.setNotify("morning", it) }
        NotifyRow(stringResource(R.string.morning_notify_evening), state.settings.notifyEvening) { viewModel.setNotify("evening", it) }
        NotifyRow(stringResource(R.string.morning_notify_arena), state.settings.notifyArena) { viewModel.setNotify("arena", it) }

        Spacer(Modifier.height(16.dp))
        Button(
            onClick = {
                val solveLabel = state.dailySolveSeconds?.let {
                    // Splits total seconds into minutes and seconds, for example 125 becomes
                    // clock(2, 5); with no solve time the label stays null.
                    ChessFormat.clock(it / SECONDS_IN_MINUTE, it % SECONDS_IN_MINUTE)
                }
                val bitmap = ShareCard.render(
                    spNumber = state.spNumber,
                    solveTime = solveLabel,
                    streak = state.streak,
                    t = ShareCard.Texts(
                        title = context.getString(R.string.share_card_title),
                        solvedIn = context.getString(R.string.share_card_solved_in),
                        streak = context.getString(R.string.share_card_streak),
                        brand = context.getString(R.string.share_card_brand),
                    ),
                )
                analytics.track("share_used", mapOf("source" to "morning"))
                ShareCard.share(
                    context = context,
                    bitmap = bitmap,
                    text = context.getString(
                        R.string.share_daily_text,
                        DeepLinkRouter.dailyTodayUrl(),
                    ),
                )
            },
            modifier = Modifier.fillMaxWidth(),
        ) { ShareLabel() }
    }

    // The dialog stays up while state.milestone is non-null; both an outside dismissal and the
    // confirm button call dismissMilestone.
    state.milestone?.let { streak ->
        AlertDialog(
            onDismissRequest = viewModel::dismissMilestone,
            confirmButton = {
                TextButton(onClick = viewModel::dismissMilestone) { DismissLabel() }
            },
            title = { MilestoneTitle() },
            text = { Text(chessStringResource(R.string.morning_milestone_text, streak)) },
        )
    }
}

/**
 * Holds no state of its own: checked comes from the caller and every toggle goes straight to
 * onChange.
 */
@Composable
private fun NotifyRow(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically) {
        Text(label, style = MaterialTheme.typography.bodyMedium)
        Switch(checked = checked, onCheckedChange = onChange)
    }
}

// Seconds in one minute, used to split the solve time into a clock.
internal const val SECONDS_IN_MINUTE = 60
