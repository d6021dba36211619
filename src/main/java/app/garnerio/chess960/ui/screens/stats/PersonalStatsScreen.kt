/*
 * Shows the player's personal statistics screen from the view model's state. The screen shows a
 * spinner while loading, then a scrolling stack of cards for streak, course, puzzles, Puzzle Flow,
 * lessons, mentors and activity. PersonalStatsScreen collects the state and hands a ready snapshot
 * to StatsBody, which builds each card from the shared StatCard, SectionTitle and StatRow helpers.
 * MentorLevelGrid and the small composable formatters turn raw numbers, theme keys and navigation
 * routes into display text. The reset button calls back into the view model and then confirms with
 * a toast.
 */
package app.garnerio.chess960.ui.screens.stats

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.garnerio.chess960.R
import app.garnerio.chess960.analytics.PersonalStatsSnapshot
import app.garnerio.chess960.data.db.MentorLevelStats
import app.garnerio.chess960.ui.Routes
import app.garnerio.chess960.ui.components.chessStringResource
import app.garnerio.chess960.ui.screens.puzzles.themeLabel
import app.garnerio.chess960.ui.theme.Palette

/**
 * The user's own activity summary, built from the [PersonalStatsViewModel] state.
 */
@Composable
fun PersonalStatsScreen(
    viewModel: PersonalStatsViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, and each
    // new state emitted triggers a recomposition of the body below.
    val uiState by viewModel.state.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // The toast text is resolved here, during composition, because the click lambda that shows the
    // toast is not composable and cannot call stringResource itself.
    val resetMsg = stringResource(R.string.stats_reset_done)

    // The Scaffold's insets are applied before verticalScroll so the scroll area stays inside
    // them, while the later 16dp padding belongs to the scrolled content.
    Scaffold(modifier = Modifier.fillMaxSize()) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
        ) {
            Text(
                text = stringResource(R.string.stats_title),
                style = MaterialTheme.typography.headlineSmall,
            )
            Spacer(Modifier.height(16.dp))

            // Binding uiState to a local val allows the smart cast to Ready; a delegated property
            // like uiState cannot be smart cast. The toast in the reset callback appears right
            // after resetActivity returns, without waiting on any state change.
            when (val state = uiState) {
                PersonalStatsUiState.Loading -> CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                )

                is PersonalStatsUiState.Ready -> StatsBody(
                    stats = state.stats,
                    onResetActivity = {
                        viewModel.resetActivity()
                        Toast.makeText(context, resetMsg, Toast.LENGTH_SHORT).show()
                    },
                )
            }
        }
    }
}

/**
 * StatsBody emits its cards straight into the caller's scrolling Column, so they stack in the
 * order written here and scroll as one list.
 */
@Composable
private fun StatsBody(stats: PersonalStatsSnapshot, onResetActivity: () -> Unit) {
    // Streak leads every other figure.
    StatCard {
        SectionTitle(stringResource(R.string.stats_streak_title))
        // The streak is passed both as the plural quantity and as the format argument: a streak of
        // 1 picks the singular form and prints 1, and 0 or 5 pick the plural forms.
        Text(
            text = pluralStringResource(
                R.plurals.stats_streak_days,
                stats.streak,
                stats.streak,
            ),
            style = MaterialTheme.typography.headlineMedium,
        )
        // Zero is checked first, so a broken streak never shows a milestone. The milestone text
        // needs both daysToMilestone and nextMilestone to be non-null: for example 2 and 7 are
        // formatted in that order. Otherwise the generic keep-going line is used.
        val streakLine = when {
            stats.streak == 0 -> stringResource(R.string.stats_streak_zero)
            stats.daysToMilestone != null && stats.nextMilestone != null -> stringResource(
                R.string.stats_streak_milestone,
                stats.daysToMilestone,
                stats.nextMilestone,
            )
            else -> stringResource(R.string.stats_streak_keep)
        }
        Text(text = streakLine, style = MaterialTheme.typography.bodyMedium)
    }

    StatCard {
        SectionTitle(stringResource(R.string.stats_section_course))
        StatRow(
            label = stringResource(R.string.stats_course_progress),
            value = stringResource(R.string.stats_of, stats.courseDay, stats.courseTotalDays),
        )
        StatRow(
            label = stringResource(R.string.stats_course_streak),
            value = stringResource(R.string.stats_days, stats.courseStreak),
        )
    }

    StatCard {
        SectionTitle(stringResource(R.string.stats_section_puzzles))
        StatRow(stringResource(R.string.stats_puzzle_level), stats.puzzleRating.toString())
        StatRow(stringResource(R.string.stats_puzzles_solved), stats.puzzlesSolved.toString())
        StatRow(
            label = stringResource(R.string.stats_solve_rate),
            value = stringResource(R.string.stats_percent, stats.solveRatePercent),
        )
        // The strong-themes heading and list appear only when there is at least one theme, so an
        // empty list leaves no dangling label.
        if (stats.strongThemes.isNotEmpty()) {
            Spacer(Modifier.height(8.dp))
            Text(
                text = stringResource(R.string.stats_strong),
                style = MaterialTheme.typography.labelLarge,
            )
            Text(
                text = themeLabels(stats.strongThemes),
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        // Growth themes carry an extra muted hint line under the list, and it is shown only
        // together with them.
        if (stats.growthThemes.isNotEmpty()) {
            Spacer(Modifier.height(8.dp))
            Text(
                text = stringResource(R.string.stats_growth),
                style = MaterialTheme.typography.labelLarge,
            )
            Text(
                text = themeLabels(stats.growthThemes),
                style = MaterialTheme.typography.bodyMedium,
            )
            Text(
                text = stringResource(R.string.stats_growth_hint),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }

    // Puzzle Flow figures, hidden until the first Flow session so an untouched player
    // never sees a card of zeros.
    if (stats.flowSessions > 0) {
        StatCard {
            SectionTitle(stringResource(R.string.stats_section_flow))
            StatRow(stringResource(R.string.stats_flow_solved), stats.flowSolved.toString())
            StatRow(stringResource(R.string.stats_flow_sessions), stats.flowSessions.toString())
            StatRow(stringResource(R.string.stats_flow_avg), stats.flowAvgPerSession.toString())
            StatRow(
                label = stringResource(R.string.stats_flow_accuracy),
                value = stringResource(R.string.stats_percent, stats.flowAccuracyPercent),
            )
            StatRow(stringResource(R.string.stats_flow_streak), stats.flowBestStreak.toString())
            StatRow(
                stringResource(R.string.stats_flow_best_day),
                stats.flowBestDaySolved.toString(),
            )
            StatRow(stringResource(R.string.stats_flow_level), stats.flowLevel.toString())
            StatRow(
                stringResource(R.string.stats_flow_best_level),
                stats.flowBestLevel.toString(),
            )
            // Flow time goes through the shared minutes resource, not formatMinutes, so it never
            // switches to an hours-and-minutes form.
            StatRow(
                label = stringResource(R.string.stats_flow_time),
                value = stringResource(R.string.stats_minutes, stats.flowMinutes),
            )
        }
    }

    StatCard {
        SectionTitle(stringResource(R.string.stats_section_lessons))
        StatRow(
            label = stringResource(R.string.stats_lessons_done),
            value = stringResource(R.string.stats_of, stats.lessonsDone, stats.lessonsTotal),
        )
    }

    // Mentors: best level reached cleanly and with any help, the adaptive level,
    // per-level results and assisted-play figures.
    StatCard {
        // A null best level shows the shared "none" text instead of a rating chip; the same
        // fallback is used for the any-help row below.
        SectionTitle(stringResource(R.string.stats_section_mentors))
        StatRow(
            stringResource(R.string.stats_mentor_best_clean),
            stats.mentorBestClean?.let { chessStringResource(R.string.mentor_chip_rating, it) }
                ?: stringResource(R.string.stats_mentor_none),
        )
        StatRow(
            stringResource(R.string.stats_mentor_best_any),
            stats.mentorBestAny?.let { chessStringResource(R.string.mentor_chip_rating, it) }
                ?: stringResource(R.string.stats_mentor_none),
        )
        // The adaptive row appears only when adaptive figures exist. Its games and wins come from
        // that object, but the next level is read from the snapshot itself.
        stats.mentorAdaptive?.let { a ->
            StatRow(
                stringResource(R.string.stats_mentor_adaptive),
                chessStringResource(
                    R.string.stats_mentor_adaptive_value,
                    a.games,
                    a.wins,
                    stats.mentorAdaptiveNext,
                ),
            )
        }
        Spacer(Modifier.height(8.dp))
        // The grid always draws levels 1 to 10, whatever keys the map holds.
        MentorLevelGrid(stats.mentorLevels)
        Spacer(Modifier.height(8.dp))
        // mentorHints is destructured by position, so its three components reach the hints format
        // string in exactly this order.
        val (hn, hs, hp) = stats.mentorHints
        StatRow(
            stringResource(R.string.stats_mentor_hints_total),
            chessStringResource(R.string.stats_mentor_hints_value, hn, hs, hp),
        )
        // Assisted-play rows (games, undos, advice games) are all skipped together when mentorHelp
        // is null.
        stats.mentorHelp?.let { h ->
            StatRow(
                stringResource(R.string.stats_mentor_games),
                chessStringResource(
                    R.string.stats_mentor_games_value,
                    h.games,
                    h.wins,
                    h.cleanWins,
                ),
            )
            StatRow(stringResource(R.string.stats_mentor_undos), h.undos.toString())
            StatRow(
                stringResource(R.string.stats_mentor_advice_games),
                h.adviceGames.toString(),
            )
        }
        // The weekly row is hidden when every week is zero. Otherwise all weeks are joined, zeros
        // included: [0, 3, 1] becomes "0 · 3 · 1".
        if (stats.mentorHintsByWeek.any { it > 0 }) {
            StatRow(
                stringResource(R.string.stats_mentor_weekly),
                stats.mentorHintsByWeek.joinToString(" · "),
            )
        }
    }

    StatCard {
        SectionTitle(stringResource(R.string.stats_section_activity))
        StatRow(
            label = stringResource(R.string.stats_time_total),
            value = formatMinutes(stats.totalMinutes),
        )
        StatRow(
            label = stringResource(R.string.stats_active_streak),
            value = stringResource(R.string.stats_days, stats.activeDayStreak),
        )
        // Favourite sections are listed only when at least one route was recorded; each route is
        // turned into a label by sectionLabels.
        if (stats.topSections.isNotEmpty()) {
            Spacer(Modifier.height(8.dp))
            Text(
                text = stringResource(R.string.stats_favourite),
                style = MaterialTheme.typography.labelLarge,
            )
            Text(
                text = sectionLabels(stats.topSections),
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        Spacer(Modifier.height(8.dp))
        // The button only forwards the click; the reset and the toast are done by the lambda that
        // PersonalStatsScreen passes in.
        TextButton(onClick = onResetActivity) {
            Text(stringResource(R.string.stats_reset_activity))
        }
    }
}

@Composable
private fun MentorLevelGrid(levels: Map<Int, MentorLevelStats>) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Levels are looked up by number, so a level missing from the map is drawn the same way as
        // one with no games.
        for (level in 1..10) {
            val cell = levels[level]
            // The first matching case wins. No games gives faint sand, any clean win gives success
            // colour, any win gives gold, and games without a win give solid sand. For example, 3
            // games with 1 win and 0 clean wins comes out gold.
            val color = when {
                cell == null || cell.games == 0 -> Palette.sand.copy(alpha = 0.35f)
                cell.cleanWins > 0 -> Palette.success.copy(alpha = 0.85f)
                cell.wins > 0 -> Palette.gold.copy(alpha = 0.85f)
                else -> Palette.sand
            }
            Box(
                modifier = Modifier
                    .size(28.dp)
                    .clip(RoundedCornerShape(6.dp))
                    .background(color),
                contentAlignment = Alignment.Center,
            ) {
                Text(text = level.toString(), style = MaterialTheme.typography.labelSmall)
            }
        }
    }
}

@Composable
private fun StatCard(content: @Composable () -> Unit) {
    // The vertical padding sits outside the card, so neighbouring cards end up 12dp apart.
    Card(modifier = Modifier
        .fillMaxWidth()
        .padding(vertical = 6.dp)) {
        // The inner Column is what stacks a card's title and rows vertically and gives them the
        // 16dp inset.
        Column(modifier = Modifier.padding(16.dp), content = { content() })
    }
}

@Composable
private fun SectionTitle(text: String) {
    // SectionTitle emits a title and a spacer with no wrapper of its own, so both land directly in
    // the card's Column.
    Text(text = text, style = MaterialTheme.typography.titleMedium)
    Spacer(Modifier.height(8.dp))
}

@Composable
private fun StatRow(label: String, value: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 2.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) lets a long label take the remaining width and wrap, while the value keeps
        // its natural width at the right edge.
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.bodyLarge,
        )
        Spacer(Modifier.width(8.dp))
        Text(
            text = value,
            style = MaterialTheme.typography.bodyLarge,
            textAlign = TextAlign.End,
        )
    }
}

@Composable
private fun formatMinutes(minutes: Long): String {
    // Minutes are split with integer division and remainder: 135 gives 2 and 15 and uses the
    // hours-and-minutes form, while 45 gives 0 hours and uses the minutes-only form with 45.
    val hours = minutes / MINUTES_PER_HOUR
    val mins = minutes % MINUTES_PER_HOUR
    return if (hours > 0) {
        stringResource(R.string.stats_hours_minutes, hours, mins)
    } else {
        stringResource(R.string.stats_minutes, mins)
    }
}

/**
 * Each puzzle theme key is mapped through the puzzles screen's themeLabel, and the labels are
 * joined with the same " · " separator used elsewhere on this screen.
 */
@Composable
private fun themeLabels(keys: List<String>): String =
    keys.map { themeLabel(it) }.joinToString(" · ")

/**
 * Several routes can map to the same label, for example every lesson route. The joined text can
 * therefore repeat a label when the top sections share one.
 */
@Composable
private fun sectionLabels(routes: List<String>): String =
    routes.map { route -> sectionLabel(route) }.joinToString(" · ")

/**
 * Maps a navigation route to a human label; unknown routes are shown as they are.
 */
@Composable
private fun sectionLabel(route: String): String = when (route) {
    "home", Routes.TAB_LEARN, Routes.TAB_PROFILE -> stringResource(R.string.stats_section_home)
    "game", Routes.LOCAL_SETUP ->
        stringResource(R.string.stats_section_local_game)
    Routes.CHALLENGE -> stringResource(R.string.challenge_title)
    "sparring", Routes.TRAINING, "engine-game" -> stringResource(R.string.training_title)
    "about" -> stringResource(R.string.home_about)
    "profile" -> stringResource(R.string.profile_title)
    "friends" -> stringResource(R.string.friends_title)
    "join" -> stringResource(R.string.challenge_title)
    "online-game", "online-search", "spectate", "replay" ->
        stringResource(R.string.stats_section_online)
    "settings" -> stringResource(R.string.stats_section_settings)
    "course" -> stringResource(R.string.stats_section_course)
    "puzzles", "puzzle-solve" -> stringResource(R.string.stats_section_puzzles)
    "stats" -> stringResource(R.string.stats_title)
    "morning" -> stringResource(R.string.morning_title)
    "arenas", "arena" -> stringResource(R.string.stats_section_arenas)
    "learn", "lesson" ->
        stringResource(R.string.stats_section_lessons)
    "analysis" -> stringResource(R.string.analysis_title)
    else -> route
}

private const val MINUTES_PER_HOUR = 60L
