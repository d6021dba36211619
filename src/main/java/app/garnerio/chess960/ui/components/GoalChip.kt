/*
 * Builds a pill-shaped label that names the hero's side and a goal phrase picked from the puzzle
 * goal's kind, then joins the two through one chip format string.
 */
package app.garnerio.chess960.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.garnerio.chess960.R
import app.garnerio.rules.PuzzleGoal

/** Chip naming the hero's side and the puzzle goal. */
@Composable
fun GoalChip(goal: PuzzleGoal, heroWhite: Boolean, modifier: Modifier = Modifier) {
    val side = stringResource(
        if (heroWhite) R.string.flow_goal_side_white else R.string.flow_goal_side_black,
    )
    // The when has no else branch, so it must list every Kind, and a new kind needs its own string
    // here.
    val target = when (goal.kind) {
        // If mateIn is null, the generic mate text is used; a mateIn of 2 is passed as the format
        // argument to flow_goal_mate.
        PuzzleGoal.Kind.MATE -> goal.mateIn?.let { stringResource(R.string.flow_goal_mate, it) }
            ?: stringResource(R.string.flow_goal_mate_any)
        PuzzleGoal.Kind.WIN_PIECE -> stringResource(R.string.flow_goal_win_piece)
        PuzzleGoal.Kind.WIN_MATERIAL -> stringResource(R.string.flow_goal_win_material)
        PuzzleGoal.Kind.ADVANTAGE -> stringResource(R.string.flow_goal_advantage)
        PuzzleGoal.Kind.BEST_MOVE -> stringResource(R.string.flow_goal_best_move)
    }
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(50),
        color = MaterialTheme.colorScheme.surfaceVariant,
    ) {
        Text(
            text = stringResource(R.string.flow_goal_chip, side, target),
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 6.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelLarge,
        )
    }
}
