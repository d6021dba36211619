/*
 * Builds the three tab screens of the home area (play, learn and profile) from a few shared
 * pieces. Each screen wraps its content in HomeTabColumn, which scrolls it, caps its width and
 * sends HomeEvent.Resumed to a HomeViewModel whenever the screen resumes. Screens place a
 * DailyBar, one or two HeroCards and a list of HomeTileData, which TileGrid lays out in two or
 * three columns of HomeTile cards. Optional tiles are built as null and dropped by listOfNotNull,
 * so the grid only closes up around what is present. The profile tab keeps two remembered flags
 * that open an about dialog and then a rules dialog.
 */
package app.garnerio.chess960.ui.screens.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.Hyphens
import androidx.compose.ui.text.style.TextOverflow
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.garnerio.chess960.R
import app.garnerio.chess960.ui.BalanceViewModel
import app.garnerio.chess960.ui.components.ContentColumn
import app.garnerio.chess960.ui.components.Glyph
import app.garnerio.chess960.ui.components.GlyphIcon
import app.garnerio.chess960.ui.components.ProgressPill
import app.garnerio.chess960.ui.components.RsRaisedSurface
import app.garnerio.chess960.ui.components.StatChip
import app.garnerio.chess960.ui.isExpandedWidth
import app.garnerio.chess960.ui.screens.asym.AsymEncyclopediaViewModel
import app.garnerio.chess960.ui.screens.deepline.DeepLineViewModel
import app.garnerio.chess960.ui.screens.firstmove.FirstMoveViewModel
import app.garnerio.chess960.ui.theme.Dimens
import app.garnerio.chess960.ui.theme.LocalRsColors
import kotlin.math.min

/**
 * Opacity applied to a hero card's ink colour for its subtitle, so the subtitle reads lighter than
 * the title drawn in the same colour.
 */
private const val SUBTITLE_ALPHA = 0.85f

/**
 * Column count TileGrid uses on expanded-width windows; other widths use two.
 */
private const val WIDE_COLUMNS = 3

// Fixed-height tiles cap their labels at three lines.
private const val TILE_TITLE_LINES = 3
private const val TILE_SUBTITLE_LINES = 3

/**
 * Play tab: a daily goal bar, challenge and mentor hero cards, then a grid of further play
 * options. It has no HomeViewModel parameter, so HomeTabColumn and DailyBar each get theirs
 * through their own hiltViewModel() default.
 */
@Composable
fun HomeScreen(
    onChallenge: () -> Unit,
    onMentor: () -> Unit,
    onOnline: () -> Unit,
    onArenas: () -> Unit,
    onPlayLocal: () -> Unit,
    onAsymEncyclopedia: () -> Unit,
    onBalance: () -> Unit,
    onMorning: () -> Unit,
) {
    val colors = LocalRsColors.current
    // The balance tile is shown only when its view model reports ready.
    val showBalance = hiltViewModel<BalanceViewModel>().ready
    // Same for the asymmetry encyclopedia tile.
    val showAsymEncyclopedia = hiltViewModel<AsymEncyclopediaViewModel>().ready
    // The order here is the grid's reading order; a hidden tile becomes null and is removed, so
    // with both optional tiles hidden the grid shows three tiles (a full row of two, then one).
    val tiles: List<HomeTileData> = listOfNotNull(
        HomeTileData(R.string.home_online, R.string.home_online_subtitle, onOnline),
        HomeTileData(R.string.home_arenas, R.string.home_arenas_subtitle, onArenas),
        HomeTileData(R.string.home_play_local, R.string.home_play_local_subtitle, onPlayLocal),
        if (showAsymEncyclopedia) HomeTileData(R.string.home_asym_enc, R.string.home_asym_enc_subtitle, onAsymEncyclopedia) else null,
        if (showBalance) HomeTileData(R.string.home_balance, R.string.home_balance_subtitle, onBalance) else null,
    )

    HomeTabColumn {
        DailyBar(onMorning = onMorning)

        HeroCard(
            title = stringResource(R.string.home_challenge),
            subtitle = stringResource(R.string.home_challenge_subtitle),
            glyph = Glyph.PERSON,
            face = colors.primary, rim = colors.primaryDeep, ink = colors.onPrimary,
            onClick = onChallenge,
        )
        HeroCard(
            title = stringResource(R.string.home_mentor),
            subtitle = stringResource(R.string.home_mentor_subtitle),
            glyph = Glyph.BULB,
            face = colors.coral, rim = colors.coralDeep, ink = colors.onCoral,
            onClick = onMentor,
        )

        SectionTitle(stringResource(R.string.home_section_more_play))
        TileGrid(tiles)
    }
}

/**
 * Learn tab: a flow hero card, a course hero card with optional progress, and a grid of learning
 * tiles. The one viewModel is handed to HomeTabColumn and DailyBar as well, so the resume event,
 * the goal bar and the tiles here all work on the same instance and state.
 */
@Composable
fun LearnTabScreen(
    onFlow: () -> Unit,
    onCourse: () -> Unit,
    onDailyPuzzle: () -> Unit,
    onPuzzles: () -> Unit,
    onLessons: () -> Unit,
    onChapter: (String) -> Unit,
    onFirstMove: () -> Unit,
    onDeepLine: () -> Unit,
    onMorning: () -> Unit,
    viewModel: HomeViewModel = hiltViewModel(),
) {
    val colors = LocalRsColors.current
    val state by viewModel.state.collectAsStateWithLifecycle()
    // The first-move tile is shown only when its view model reports its data present.
    val showFirstMove = hiltViewModel<FirstMoveViewModel>().present
    // Same pattern: the deep-line tile is shown only when its data is present.
    val showDeepLine = hiltViewModel<DeepLineViewModel>().present
    // The castling chapter tile exists only when state.castling is non-null; its texts come from
    // the state, not from resources. HomeTile prefers titleText and subtitleText over the ids, so
    // the zero ids are looked up only if those texts are null.
    val castlingTile = state.castling?.let {
        HomeTileData(
            title = 0,
            subtitle = 0,
            onClick = { onChapter(it.id) },
            titleText = it.title,
            subtitleText = it.subtitle,
        )
    }
    // The daily puzzle subtitle switches between a done and a pending string on state.dailySolved;
    // every other tile here has fixed texts, and up to seven tiles fit in four rows of two.
    val tiles: List<HomeTileData> = listOfNotNull(
        HomeTileData(
            title = R.string.puzzles_daily_title,
            subtitle = if (state.dailySolved) R.string.puzzles_daily_done else R.string.puzzles_daily_pending,
            onClick = onDailyPuzzle,
        ),
        HomeTileData(R.string.home_puzzles, R.string.home_puzzles_subtitle, onPuzzles),
        HomeTileData(R.string.home_lessons, R.string.home_lessons_subtitle, onLessons),
        castlingTile,
        if (showFirstMove) HomeTileData(R.string.home_firstmove, R.string.home_firstmove_subtitle, onFirstMove) else null,
        if (showDeepLine) HomeTileData(R.string.home_deepline, R.string.home_deepline_subtitle, onDeepLine) else null,
        HomeTileData(R.string.home_morning, R.string.home_morning_subtitle, onMorning),
    )

    HomeTabColumn(viewModel = viewModel) {
        DailyBar(onMorning = onMorning, viewModel = viewModel)

        HeroCard(
            title = stringResource(R.string.home_flow),
            subtitle = stringResource(R.string.home_flow_subtitle),
            glyph = Glyph.FLAME,
            face = colors.primary, rim = colors.primaryDeep, ink = colors.onPrimary,
            onClick = onFlow,
        )
        HeroCard(
            title = stringResource(R.string.home_course),
            subtitle = stringResource(R.string.home_course_subtitle),
            glyph = Glyph.CHECK,
            face = colors.surface, rim = colors.outline, ink = colors.ink,
            glyphTint = colors.primary,
            onClick = onCourse,
        ) {
            // The progress pill and its caption appear only while state.course is non-null;
            // otherwise the course card shows just its title, subtitle and glyph.
            state.course?.let {
                ProgressPill(
                    it.fraction,
                    Modifier.fillMaxWidth().padding(top = Dimens.spaceM),
                    color = colors.primary,
                )
                // The format arguments go in the order day, solvedInDay, dayTotal, so the string
                // resource's placeholders must follow that order.
                Text(
                    stringResource(R.string.course_solve_progress, it.day, it.solvedInDay, it.dayTotal),
                    modifier = Modifier.padding(top = Dimens.spaceXs),
                    color = colors.inkSoft,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }

        SectionTitle(stringResource(R.string.nav_learn))
        TileGrid(tiles)
    }
}

/**
 * Profile tab: a heading, stat chips, five full-width rows and the about and rules dialogs. The
 * about row does not navigate; it only sets showAbout.
 */
@Composable
fun ProfileTabScreen(
    onProfile: () -> Unit,
    onFriends: () -> Unit,
    onStats: () -> Unit,
    onSettings: () -> Unit,
    viewModel: HomeViewModel = hiltViewModel(),
) {
    val colors = LocalRsColors.current
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Both flags are remembered across recompositions, and the dialogs below are drawn from them
    // outside HomeTabColumn.
    var showAbout by remember { mutableStateOf(false) }
    var showRules by remember { mutableStateOf(false) }

    HomeTabColumn(viewModel = viewModel) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            GlyphIcon(glyph = Glyph.PERSON, modifier = Modifier.size(Dimens.heroGlyph), tint = colors.primary)
            Spacer(Modifier.width(Dimens.spaceM))
            Text(
                stringResource(R.string.nav_profile),
                color = colors.ink,
                style = MaterialTheme.typography.headlineMedium,
            )
        }
        Spacer(Modifier.height(Dimens.spaceM))
        Row(
            horizontalArrangement = Arrangement.spacedBy(Dimens.spaceS),
            verticalAlignment = Alignment.Top,
        ) {
            // The streak chip is always shown; a second chip with completed course days is added
            // only when state.course is non-null.
            StatChip(Glyph.FLAME, state.streak.toString())
            state.course?.let {
                StatChip(Glyph.CHECK, stringResource(R.string.course_completed_days, it.completedDays))
            }
        }

        Spacer(Modifier.height(Dimens.spaceL))
        val rows = listOf(
            HomeTileData(R.string.home_profile, R.string.home_profile_subtitle, onProfile),
            HomeTileData(R.string.friends_title, R.string.home_friends_subtitle, onFriends),
            HomeTileData(R.string.home_stats, R.string.home_stats_subtitle, onStats),
            HomeTileData(R.string.home_settings, R.string.home_settings_subtitle, onSettings),
            HomeTileData(R.string.home_about, R.string.home_about_subtitle, onClick = { showAbout = true }),
        )
        // fixedHeight = false gives the rows the smaller button-height minimum and no line limit,
        // so long labels wrap instead of being cut off as they are in grid tiles.
        rows.forEach { HomeTile(it, Modifier.fillMaxWidth(), fixedHeight = false) }
    }

    // Pressing Rules in the about dialog clears showAbout and sets showRules in one handler, so
    // the rules dialog replaces the about dialog rather than stacking on it.
    if (showAbout) {
        AboutDialog(
            onRules = { showAbout = false; showRules = true },
            onDismiss = { showAbout = false },
        )
    }
    if (showRules) {
        // Dismissing by the OK button or by tapping outside both just clear showRules; the about
        // dialog does not reopen.
        AlertDialog(
            onDismissRequest = { showRules = false },
            confirmButton = { TextButton(onClick = { showRules = false }) { Text(stringResource(R.string.about_ok)) } },
            title = { Text(stringResource(R.string.rules_title)) },
            text = { Text(stringResource(R.string.rules_text)) },
        )
    }
}

/** Scrolling wrapper shared by every tab; notifies the view model on resume. */
@Composable
private fun HomeTabColumn(
    viewModel: HomeViewModel = hiltViewModel(),
    content: @Composable ColumnScope.() -> Unit,
) {
    // Each ON_RESUME, including the first, sends HomeEvent.Resumed, so returning to a tab lets the
    // view model reload state such as the streak or goal progress.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { viewModel.onEvent(HomeEvent.Resumed) }
    val colors = LocalRsColors.current
    // innerPadding is applied outside the scroll and the spacing padding inside it, so the spacing
    // scrolls with the content while the scaffold insets stay fixed.
    Scaffold(modifier = Modifier.fillMaxSize(), containerColor = colors.background) { innerPadding ->
        // Caps the content width on wide screens.
        ContentColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = Dimens.spaceXl - Dimens.spaceXs, vertical = Dimens.spaceL),
            maxWidth = Dimens.contentMaxWidthWide,
            content = content,
        )
    }
}

/**
 * Goal bar at the top of the play and learn tabs: the streak chip on the left, then the goal
 * title, minutes text and progress pill. The chip and the text column both call onMorning.
 */
@Composable
private fun DailyBar(
    onMorning: () -> Unit,
    viewModel: HomeViewModel = hiltViewModel(),
) {
    val colors = LocalRsColors.current
    val state by viewModel.state.collectAsStateWithLifecycle()
    Row(
        modifier = Modifier.fillMaxWidth().padding(bottom = Dimens.spaceL),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The chip shows the raw streak count; the surrounding Spacer separates it from the
        // weighted column, which takes the remaining width.
        StatChip(Glyph.FLAME, state.streak.toString(), onClick = onMorning)
        Spacer(Modifier.width(Dimens.spaceM))
        Column(
            modifier = Modifier.weight(1f).clickable(onClick = onMorning),
        ) {
            Row {
                Text(
                    stringResource(R.string.morning_goal_title),
                    modifier = Modifier.weight(1f),
                    color = colors.inkSoft,
                    style = MaterialTheme.typography.labelMedium,
                )
                // The shown progress is capped at the goal, so 25 minutes against a 20-minute goal
                // reads as 20 of 20; the pill below is driven by goalFraction, not by these two
                // numbers.
                Text(
                    stringResource(
                        R.string.morning_goal_progress,
                        min(state.goalProgress, state.goalMinutes),
                        state.goalMinutes,
                    ),
                    color = colors.inkSoft,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
            Spacer(Modifier.height(Dimens.spaceXs))
            ProgressPill(state.goalFraction, Modifier.fillMaxWidth(), color = colors.coral)
        }
    }
}

@Composable
private fun SectionTitle(text: String) {
    val colors = LocalRsColors.current
    Text(
        text,
        modifier = Modifier.padding(top = Dimens.spaceL, bottom = Dimens.spaceXs),
        color = colors.inkSoft,
        style = MaterialTheme.typography.titleMedium,
    )
}

/**
 * Raised, full-width clickable card with a title and subtitle on the left and a glyph on the
 * right. face and rim colour the surface, ink colours the text, and extra content is placed under
 * the row inside the same padding.
 */
@Composable
private fun HeroCard(
    title: String,
    subtitle: String,
    glyph: Glyph,
    face: Color,
    rim: Color,
    ink: Color,
    onClick: () -> Unit,
    glyphTint: Color = ink,
    extra: @Composable ColumnScope.() -> Unit = {},
) {
    RsRaisedSurface(
        onClick = onClick,
        face = face,
        rim = rim,
        modifier = Modifier.fillMaxWidth().padding(vertical = Dimens.spaceS),
        radius = Dimens.radiusLarge,
    ) {
        // Inner padding is spaceL plus spaceXs, a little wider than a HomeTile's spaceL.
        Column(modifier = Modifier.padding(Dimens.spaceL + Dimens.spaceXs)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(title, color = ink, style = MaterialTheme.typography.headlineSmall)
                    Spacer(Modifier.height(Dimens.spaceXs))
                    Text(
                        subtitle,
                        color = ink.copy(alpha = SUBTITLE_ALPHA),
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                Spacer(Modifier.width(Dimens.spaceM))
                // The glyph tint defaults to the ink colour; the course hero passes the accent.
                GlyphIcon(glyph, Modifier.size(Dimens.heroGlyph), glyphTint)
            }
            // Extra content spans the card's full width below the text-and-glyph row; the default
            // is empty, so most cards end at that row.
            extra()
        }
    }
}

/**
 * Splits tiles into rows of the current column count, each tile weighted 1. For example, five
 * tiles at three columns give a row of three and a row of two with a weight-1 spacer; at two
 * columns they give 2, 2 and 1 with a weight-1 spacer.
 */
@Composable
private fun TileGrid(tiles: List<HomeTileData>) {
    // Expanded-width windows use three columns instead of two.
    val columns = if (isExpandedWidth()) WIDE_COLUMNS else 2
    tiles.chunked(columns).forEach { row ->
        Row(horizontalArrangement = Arrangement.spacedBy(Dimens.spaceM), verticalAlignment = Alignment.Top) {
            // The modifier passed in carries the row weight, and HomeTile adds its vertical
            // padding after it.
            row.forEach { HomeTile(it, Modifier.weight(1f)) }
            // Keep a partial last row at the same column width instead of stretching its tiles.
            if (row.size < columns) Spacer(Modifier.weight((columns - row.size).toFloat()))
        }
    }
}

/**
 * Clickable raised tile showing a title and subtitle. In fixed-height mode, used by the grid, it
 * has the taller tile minimum and each text is cut to three lines with an ellipsis; otherwise it
 * takes button height and wraps without limit.
 */
@Composable
private fun HomeTile(
    data: HomeTileData,
    modifier: Modifier = Modifier,
    fixedHeight: Boolean = true,
) {
    val colors = LocalRsColors.current
    // This is only a minimum passed to RsRaisedSurface; a tile can still grow taller if its text
    // needs more room.
    val tileMinHeight = if (fixedHeight) Dimens.tileMinHeight else Dimens.buttonHeight
    // Each tile pads spaceS minus half of spaceXs above and below, so two stacked tiles sit twice
    // that distance apart.
    RsRaisedSurface(
        onClick = data.onClick,
        face = colors.surface,
        rim = colors.outline,
        modifier = modifier.padding(vertical = Dimens.spaceS - Dimens.spaceXs / 2),
        radius = Dimens.radius,
        minHeight = tileMinHeight,
    ) {
        Column(modifier = Modifier.padding(Dimens.spaceL)) {
            // A non-null titleText is shown as is and the resource id is not read; the subtitle
            // below follows the same rule.
            Text(
                data.titleText ?: stringResource(data.title),
                color = colors.ink,
                style = MaterialTheme.typography.titleMedium.copy(hyphens = Hyphens.Auto),
                overflow = TextOverflow.Ellipsis,
                maxLines = if (fixedHeight) TILE_TITLE_LINES else Int.MAX_VALUE,
            )
            Text(
                data.subtitleText ?: stringResource(data.subtitle),
                color = colors.inkSoft,
                style = MaterialTheme.typography.bodySmall,
                overflow = TextOverflow.Ellipsis,
                maxLines = if (fixedHeight) TILE_SUBTITLE_LINES else Int.MAX_VALUE,
            )
        }
    }
}

/**
 * About dialog whose confirm button opens the rules through onRules and whose dismiss button and
 * outside tap both call onDismiss.
 */
@Composable
private fun AboutDialog(onRules: () -> Unit, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onRules) { Text(stringResource(R.string.about_rules)) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.about_ok)) } },
        title = { Text(stringResource(R.string.about_title)) },
        text = { Text(stringResource(R.string.about_text)) },
    )
}
