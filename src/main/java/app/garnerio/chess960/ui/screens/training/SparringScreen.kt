/*
 * Builds the mentor sparring screen in Jetpack Compose. SparringScreen collects the view model's
 * state with lifecycle awareness and feeds the live game into GameLayout's header, board,
 * below-board and side slots. It overlays PromotionDialog while a promotion is pending. Header,
 * result and share texts come from helpers that choose a string resource by whether the character
 * is adaptive, whether a step exists and whether the rating is a floor. Hint tiers map to one
 * colour and one label, and these are shared by the chips, the advice cells and the advice arrows.
 */
package app.garnerio.chess960.ui.screens.training

import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.garnerio.chess960.R
import app.garnerio.chess960.core.Constants
import app.garnerio.chess960.ui.components.AdviceArrow
import app.garnerio.chess960.ui.components.GameLayout
import app.garnerio.chess960.ui.components.PromotionDialog
import app.garnerio.chess960.ui.components.ShareCard
import app.garnerio.chess960.ui.components.chessStringResource
import app.garnerio.chess960.ui.components.moveDisplay
import app.garnerio.chess960.ui.components.rememberPlyViewer
import app.garnerio.chess960.ui.isWideBoardLayout
import app.garnerio.chess960.ui.theme.Palette
import app.garnerio.chess960.ui.update.findActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private const val BOARD_RESERVE_DP = 440

/** Compact-mode avatar size in dp and the expanded line count of the speech line. */
private const val COMPACT_AVATAR_DP = 32
private const val SPEECH_EXPANDED_LINES = 6

/**
 * The `when` is exhaustive over HintTier, so adding a tier will not compile until it gets a colour
 * here. The chips, the advice cells and the arrows all take their tint from this function, so they
 * stay consistent.
 */
internal fun hintTint(tier: HintTier): Color = when (tier) {
    HintTier.NOVICE -> Palette.success
    HintTier.SPECIALIST -> Palette.gold
    HintTier.PRO -> Palette.coral
}

@StringRes
internal fun tierLabel(tier: HintTier): Int = when (tier) {
    HintTier.NOVICE -> R.string.hint_novice
    HintTier.SPECIALIST -> R.string.hint_spec
    HintTier.PRO -> R.string.hint_pro
}

/** Mentor sparring screen: board, mentor header, controls and the side panel. */
@Composable
@Suppress("MagicNumber")
fun SparringScreen(onExit: () -> Unit, onAnalyze: () -> Unit, viewModel: SparringViewModel = hiltViewModel()) {
    // The State object is kept as well as the delegated `ui`, because SparringGameLayout and the
    // board panel receive the State itself rather than a snapshot.
    val uiState = viewModel.uiState.collectAsStateWithLifecycle()
    val ui by uiState
    val live = ui.live
    // One viewer instance is passed to both the side layout and the board panel.
    val viewer = rememberPlyViewer(live.game)
    val wide = isWideBoardLayout()

    // A due review is launched after a short pause, once an activity is available.
    val reviewOwner = LocalContext.current.findActivity()
    // The effect restarts whenever reviewDue changes. If it turns false during the delay, the
    // coroutine is cancelled and launchReview is not called. Without an activity, nothing happens.
    LaunchedEffect(ui.reviewDue) {
        if (ui.reviewDue && reviewOwner != null) {
            delay(Constants.REVIEW_DELAY_MS)
            viewModel.launchReview(reviewOwner)
        }
    }

    Scaffold(modifier = Modifier.fillMaxSize()) { padding ->
        GameLayout(
            modifier = Modifier.fillMaxSize().padding(padding).padding(8.dp),
            headerRow = {
                Column(Modifier.fillMaxWidth().padding(bottom = 8.dp)) {
                    Text(
                        mentorHeaderLabel(ui),
                        color = Palette.gold,
                        style = MaterialTheme.typography.titleSmall,
                        textAlign = TextAlign.Center,
                        maxLines = 1,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    // The result line under the header appears only after the game has ended.
                    if (live.game.status.isOver) {
                        Text(
                            mentorResultLine(ui),
                            style = MaterialTheme.typography.bodyMedium,
                            textAlign = TextAlign.Center,
                            modifier = Modifier.fillMaxWidth(),
                        )
                    }
                }
            },
            // The play column: hint and verdict cards, then the controls or, once over, the result.
            belowBoard = { SparringGameLayout(live, viewModel, uiState, onAnalyze, onExit) },
            boardSpacing = 12.dp,
            belowContent = { vertical ->
                MentorSpeechLine(ui.speech)
                SparringScreenGameLayout(wide, viewer, live)(this, vertical)
            },
            board = { boardModifier ->
                SparringScreenBoardPanel(live, viewer, viewModel, uiState)(boardModifier)
            },
        )
    }

    // Promotion choice is handled by the board host.
    if (live.pendingPromotion != null) {
        // The dialog is given the side to move, so the offered pieces match the promoting player.
        // Choosing or cancelling is routed to the host.
        PromotionDialog(live.game.sideToMove, viewModel.host::choosePromotion, viewModel.host::cancelPromotion)
    }
}

@Composable
internal fun MentorShareButton(ui: SparringUiState, viewModel: SparringViewModel) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Title, clean text and brand are resolved during composition because stringResource is
    // composable and cannot be called inside onClick or the coroutine.
    val title = mentorShareTitle(ui)
    // With zero hints, the card uses the clean wording. Otherwise it uses the hint-count text, for
    // example 3 hints.
    val clean = if (ui.hintsTotal == 0) stringResource(R.string.share_mentor_card_clean)
    else chessStringResource(R.string.share_mentor_card_hints, ui.hintsTotal)
    val brand = stringResource(R.string.share_card_brand)
    TextButton(
        onClick = {
            viewModel.trackShareUsed()
            scope.launch {
                // ratingBars takes the step's level and falls back to the character's level.
                // bestBars is always 0 here.
                val share = ShareCard.renderMentorCard(
                    context, title = title, clean = clean,
                    ratingBars = ui.step?.level ?: ui.character.level,
                    bestBars = 0, brand = brand,
                )
                // The share is sent only after rendering finishes, inside the same coroutine.
                share.send(context, chooserTitle = title)
            }
        },
    ) { Text(stringResource(R.string.share_button)) }
}

@Composable
internal fun mentorHeaderLabel(ui: SparringUiState): String = when {
    // When the character is adaptive and has a step, the label is the current step rating plus a
    // trend arrow. For example, a trend of 2 adds " ↑", -1 adds " ↓" and 0 adds nothing.
    ui.character.adaptive && ui.step != null -> {
        val arrow = when {
            ui.adaptiveTrend > 0 -> " ↑"
            ui.adaptiveTrend < 0 -> " ↓"
            else -> ""
        }
        chessStringResource(R.string.mentor_adaptive_now, ui.step.rating) + arrow
    }
    // An adaptive character with no step yet shows only an ellipsis.
    ui.character.adaptive -> "…"
    // A step's label takes precedence over the character's. The character's label is used only
    // when its level is positive; otherwise the plain rating text is shown.
    ui.step != null -> mentorRatingLabel(ui.step)
    ui.character.level > 0 -> mentorRatingLabel(ui.character)
    else -> chessStringResource(R.string.training_rating, ui.character.rating)
}

@Composable
private fun mentorShareTitle(ui: SparringUiState): String = if (ui.character.adaptive) {
    // The adaptive title prefers the average rating, then the step rating, then 0.
    chessStringResource(R.string.share_mentor_card_title_adaptive, ui.adaptiveAvg ?: ui.step?.rating ?: 0)
} else chessStringResource(
    when {
        // The floor wording is chosen from the step when one exists; otherwise it comes from the
        // character. Either way, the numbers are the character level and the step-or-character
        // rating.
        ui.step != null && ui.step.ratingIsFloor -> R.string.share_mentor_card_title_floor
        ui.step != null -> R.string.share_mentor_card_title
        ui.character.ratingIsFloor -> R.string.share_mentor_card_title_floor
        else -> R.string.share_mentor_card_title
    },
    ui.character.level,
    ui.step?.rating ?: ui.character.rating,
)

@Composable
internal fun mentorResultLine(ui: SparringUiState): String = if (ui.character.adaptive) {
    // The adaptive result has three numbers: start, average and next. Start falls back to the step
    // rating. Next falls back only to start, not to the step. For example, with start null, step
    // 1400 and next null, the values are 1400, avg-or-1400, and 0.
    chessStringResource(
        R.string.mentor_adaptive_result,
        ui.adaptiveStart ?: ui.step?.rating ?: 0,
        ui.adaptiveAvg ?: ui.step?.rating ?: 0,
        ui.adaptiveNext ?: ui.adaptiveStart ?: 0,
    )
} else {
    chessStringResource(
        when {
            ui.step != null && ui.step.ratingIsFloor -> R.string.mentor_result_level_floor
            ui.step != null -> R.string.mentor_result_level
            ui.character.ratingIsFloor -> R.string.mentor_result_level_floor
            else -> R.string.mentor_result_level
        },
        ui.character.level,
        ui.step?.rating ?: ui.character.rating,
    )
}

internal fun adviceArrows(advice: PostMoveAdvice?): List<AdviceArrow> {
    val entries = advice?.entries ?: emptyList()
    // Entries are reduced by distinctByStrongest before mapping. Every entry that remains must
    // carry a move, because `!!` throws a NullPointerException otherwise.
    return entries.distinctByStrongest().map { AdviceArrow(it.move!!.from, it.move.to, it.knight, hintTint(it.tier)) }
}

/**
 * Post-move assessment card: one cell per hint tier plus an on/off toggle.
 */
@Composable
internal fun PostAdviceCard(advice: PostMoveAdvice?, enabled: Boolean, onToggle: (Boolean) -> Unit) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(horizontal = 12.dp, vertical = 6.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    stringResource(R.string.mentor_post_advice_title),
                    Modifier.weight(1f),
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // The switch only reports changes through onToggle. The tier cells below are
                // hidden while it is off.
                Switch(enabled, onToggle)
            }
            if (enabled) {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                    // There is one cell per HintTier, in declaration order. Each cell shows the
                    // first entry of that tier, so later duplicates are ignored.
                    HintTier.entries.forEach { tier ->
                        AdviceCell(
                            tier,
                            advice?.entries?.firstOrNull { it.tier == tier },
                            Modifier.weight(1f),
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun AdviceCell(tier: HintTier, entry: TierAdvice?, modifier: Modifier = Modifier) {
    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            stringResource(tierLabel(tier)),
            style = MaterialTheme.typography.labelMedium,
            color = hintTint(tier),
        )
        val move = entry?.san
        if (move != null) {
            // moveDisplay returns the display text and its inline content as a pair, and an empty
            // prefix is passed here.
            val display = moveDisplay("", move)
            Text(display.first, style = MaterialTheme.typography.bodyMedium, inlineContent = display.second)
        } else {
            Text(
                if (entry?.pending == true) "…" else "—",
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}

/**
 * Hint-tier chips; the active tier's chip stays enabled even when hints are otherwise disabled.
 */
@Composable
internal fun HintChips(active: HintTier?, thinking: HintTier?, enabled: Boolean, onHint: (HintTier) -> Unit) {
    FlowRow(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        itemVerticalAlignment = Alignment.CenterVertically,
    ) {
        Text(stringResource(R.string.hint_label), style = MaterialTheme.typography.labelLarge)
        HintTier.entries.forEach { tier ->
            FilterChip(
                selected = active == tier,
                onClick = { onHint(tier) },
                enabled = enabled || active == tier,
                label = { hintChipLabel(thinking, tier) },
                colors = FilterChipDefaults.filterChipColors(
                    selectedContainerColor = hintTint(tier).copy(alpha = 0.25f),
                    selectedLabelColor = hintTint(tier),
                ),
            )
        }
    }
}

/**
 * The coach line: a single line with ellipsis; tapping toggles up to [SPEECH_EXPANDED_LINES] lines.
 */
@Composable
internal fun MentorSpeechLine(line: String?) {
    // rememberSaveable keeps the expanded state across recreation. The state is not reset when the
    // line text changes.
    var expanded by rememberSaveable { mutableStateOf(false) }
    Text(
        line.orEmpty(),
        modifier = Modifier
            .fillMaxWidth()
            .clickable { expanded = !expanded }
            .padding(vertical = 6.dp),
        style = MaterialTheme.typography.bodyMedium,
        maxLines = if (expanded) SPEECH_EXPANDED_LINES else 1,
        overflow = TextOverflow.Ellipsis,
    )
}

/** A tier chip's label; an ellipsis follows it while that tier's hint is being searched. */
@Composable
internal fun hintChipLabel(thinking: HintTier?, tier: HintTier) {
    // The space before the ellipsis separates it from the tier name, for example "Pro …" while
    // that tier is thinking.
    Text(stringResource(tierLabel(tier)) + if (thinking == tier) " …" else "")
}
