package app.garnerio.chess960.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

import app.garnerio.chess960.R
import app.garnerio.chess960.core.Constants
import app.garnerio.rules.Color
import app.garnerio.rules.GameState
import app.garnerio.rules.Material
import app.garnerio.rules.Piece
import app.garnerio.rules.PieceType

/**
 * Row of small captured-piece glyphs for one side, drawn with the board's piece drawables.
 * [advantagePawns], when positive, is shown after the pieces as a `+N` suffix themed
 * `onSurfaceVariant`.
 *
 * Empty ([taken] empty and [advantagePawns] ≤ 0) → renders nothing, reserving no space.
 * Consecutive same types are grouped into overlapping runs, and the whole strip carries a
 * single content description.
 */
@Composable
public fun CapturedStrip(
    taken: List<PieceType>,
    takenColor: Color,
    advantagePawns: Int,
    modifier: Modifier = Modifier,
) {
    // Returning before Row emits nothing, so callers lose no layout space.
    if (taken.isEmpty() && advantagePawns <= 0) return
    val label = if (advantagePawns > 0) {
        stringResource(R.string.captured_advantage, advantagePawns)
    } else {
        stringResource(R.string.captured_pieces)
    }
    Row(
        modifier = modifier.semantics { contentDescription = label },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Constants.CAPTURED_GROUP_GAP_DP.dp),
    ) {
        for ((type, count) in runsOf(taken)) {
            // Pieces of one run overlap slightly; negative arrangement spacing in a nested Row
            // keeps the run's measured width in line with what is drawn.
            Row(
                horizontalArrangement = Arrangement.spacedBy((-Constants.CAPTURED_OVERLAP_DP).dp),
                verticalAlignment = Alignment.Top,
            ) {
                repeat(count) {
                    // getValue throws if a piece has no drawable entry.
                    Image(
                        painter = painterResource(PIECE_DRAWABLE_IDS.getValue(Piece.of(takenColor, type))),
                        contentDescription = null, // labelled by the enclosing row
                        modifier = Modifier.size(Constants.CAPTURED_PIECE_DP.dp),
                    )
                }
            }
        }
        if (advantagePawns > 0) {
            // This Spacer adds to the row's 3.dp spacing on both sides, so after pieces the gap
            // before the text is 9.dp.
            Spacer(Modifier.width(3.dp))
            Text(
                text = "+$advantagePawns",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}

/** Group consecutive identical capture types into (type, count) runs. */
private fun runsOf(taken: List<PieceType>): List<Pair<PieceType, Int>> = buildList {
    for (type in taken) {
        val last = lastOrNull()
        // Only adjacent equal types merge, so [P, N, P] yields three runs of one, not (P,2),(N,1).
        if (last != null && last.first == type) {
            set(lastIndex, type to last.second + 1)
        } else {
            add(type to 1)
        }
    }
}

/** Strip for [side], sourcing the captured pieces and material advantage from [state]. */
@Composable
public fun CapturedStripFor(
    state: GameState,
    side: Color,
    modifier: Modifier = Modifier,
) {
    // Recomputed only when the remembered state key changes.
    val captured = remember(state) { Material.captured(state) }
    // Material balance is positive when White is ahead; negating it for Black means each strip
    // shows only its own side's lead. For example, a balance of -2 gives Black "+2" and White no
    // suffix.
    val balance = remember(state) { Material.balancePawns(state.board) } // + ⇒ WHITE ahead
    // The pieces a side captured belong to its opponent, so they are drawn in the opponent's
    // colour.
    CapturedStrip(
        taken = if (side == Color.WHITE) captured.byWhite else captured.byBlack,
        takenColor = side.opponent,
        advantagePawns = if (side == Color.WHITE) balance else -balance,
        modifier = modifier,
    )
}
