/*
 * Lists the mentors in a lazy column: a header, an optional card for the adaptive mentor with its
 * game count and next rating, then one card per mentor with its rating, beaten status and
 * rating-step chips. Level stats and the adaptive summary are collected as lifecycle-aware flows,
 * while the mentor list, the ladder and the adaptive mentor are read directly from the view model.
 * A card tap opens sparring with a null rating, and a chip tap passes that step's rating.
 */
package app.garnerio.chess960.ui.screens.training

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.garnerio.chess960.R
import app.garnerio.chess960.data.Character
import app.garnerio.chess960.data.db.MentorLevelStats

/**
 * The mentor ladder: the adaptive mentor with its summary, then every mentor level with its
 * results and rating steps. A tap opens sparring against the mentor (at the tapped step's rating).
 * [pairWId]/[pairBId]: an asymmetric pair chosen before, which the sparring game will use.
 */
@Composable
fun TrainingScreen(
    onOpenSparring: (characterId: String, rating: Int?) -> Unit,
    pairWId: Int?,
    pairBId: Int?,
    viewModel: TrainingViewModel = hiltViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED, so the stats stop updating in the
    // background and resume when the screen returns.
    val levelStats by viewModel.levelStats.collectAsStateWithLifecycle()
    val summary by viewModel.adaptiveSummary.collectAsStateWithLifecycle()
    Scaffold(Modifier.fillMaxSize()) { inner ->
        LazyColumn(
            Modifier.fillMaxSize().padding(inner).padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            item {
                Text(stringResource(R.string.training_title), style = MaterialTheme.typography.headlineSmall)
                Text(stringResource(R.string.training_subtitle), style = MaterialTheme.typography.bodyMedium)
                // Either id alone shows the banner. This screen uses the pair ids only for this
                // check.
                if (pairWId != null || pairBId != null) {
                    Text(stringResource(R.string.training_pair_banner), style = MaterialTheme.typography.labelLarge)
                }
            }
            // With no adaptive mentor, its card is left out and the list goes straight to the
            // ladder subtitle.
            viewModel.adaptive?.let { adaptive ->
                item {
                    MentorCard(adaptive, onClick = { onOpenSparring(adaptive.id, null) }) {
                        Text(stringResource(R.string.mentor_adaptive_how), style = MaterialTheme.typography.bodySmall)
                        Text(
                            "${stringResource(R.string.mentor_adaptive_games)}: ${summary.games} · " +
                                "${stringResource(R.string.mentor_adaptive_next)}: ${summary.nextRating}",
                            style = MaterialTheme.typography.labelMedium,
                        )
                    }
                }
            }
            item { Text(stringResource(R.string.mentor_ladder_subtitle), style = MaterialTheme.typography.titleSmall) }
            // Keying by id keeps each card's state attached to its mentor if the list changes.
            // LazyColumn requires these ids to be unique.
            items(viewModel.mentors, key = { it.id }) { mentor ->
                MentorCard(mentor, onClick = { onOpenSparring(mentor.id, null) }) {
                    Text(mentorRatingLabel(mentor), style = MaterialTheme.typography.labelMedium)
                    // Stats are looked up by the mentor's level. A level with no entry gives null,
                    // which reads as not beaten.
                    Text(beatenLabel(levelStats[mentor.level]), style = MaterialTheme.typography.labelMedium)
                    val steps = viewModel.ladder.of(mentor.id)
                    // With one step or none, the chips are left out and only the card tap, with a
                    // null rating, remains.
                    if (steps.size > 1) {
                        FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                            steps.forEach { step ->
                                AssistChip(
                                    onClick = { onOpenSparring(mentor.id, step.rating) },
                                    label = { Text(mentorStepLabel(step.rating, step.ratingIsFloor)) },
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun MentorCard(character: Character, onClick: () -> Unit, details: @Composable () -> Unit) {
    // The whole card is the tap target. The step chips inside handle their own clicks with a
    // rating.
    Card(Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            CharacterAvatar(character.emoji)
            Column(Modifier.padding(start = 12.dp).weight(1f)) {
                Text(mentorDisplayName(character), style = MaterialTheme.typography.titleMedium)
                mentorDescription(character)?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
                details()
            }
        }
    }
}

/** A clean win beats a win with help; no win at the level reads "not beaten yet". */
@Composable
private fun beatenLabel(stats: MentorLevelStats?): String = stringResource(
    when {
        // The wins check comes first, so cleanWins decides only once there is at least one win.
        // For example, 2 wins with 0 clean wins reads as beaten with hints.
        stats == null || stats.wins == 0 -> R.string.mentor_not_beaten
        stats.cleanWins > 0 -> R.string.mentor_beaten_clean
        else -> R.string.mentor_beaten_hints
    },
)
