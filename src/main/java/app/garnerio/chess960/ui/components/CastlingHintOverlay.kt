package app.garnerio.chess960.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import app.garnerio.chess960.R
import app.garnerio.rules.Color
import app.garnerio.rules.GameState
import app.garnerio.rules.Square

/**
 * Just under opaque, so the board stays faintly visible behind the hint.
 */
private const val HINT_ALPHA = 0.94f
private const val HINT_MARGIN_DP = 6
private const val HINT_PAD_H_DP = 10
private const val HINT_PAD_V_DP = 6

/**
 * In-board hint shown while the board is interactive and the selected square has castling
 * lookalikes: it names the castling destination next to the plain move's destination.
 *
 * Anchored at the top when the selected square is on the back rank of the orientation's
 * side, at the bottom otherwise. Consumes no touches, so it never obstructs the board.
 */
@Composable
fun BoxScope.CastlingHintOverlay(
    gameState: GameState,
    selected: Square?,
    interactive: Boolean,
    orientation: Color,
) {
    // Nothing is drawn while the board is not interactive or no square is selected.
    if (!interactive || selected == null) return

    // Recomputed only when the game state or the selection changes, not on every recomposition.
    val lookalikes = remember(gameState, selected) { gameState.castlingLookalikes(selected) }
    // Only the first lookalike is named; an empty list shows no hint.
    val hint = lookalikes.firstOrNull() ?: return

    // A selection on the orientation's back rank sits near the bottom edge, so the hint
    // goes to the top; otherwise it goes to the bottom.
    val atTop = selected.rank == orientation.backRank

    Box(
        modifier = Modifier
            .align(if (atTop) Alignment.TopCenter else Alignment.BottomCenter)
            .padding(horizontal = HINT_MARGIN_DP.dp, vertical = HINT_MARGIN_DP.dp)
            .background(
                color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = HINT_ALPHA),
                shape = MaterialTheme.shapes.small,
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        // The castling destination is the first format argument and the plain move's destination
        // the second, so their order must match the placeholders in board_castle_hint.
        Text(
            text = stringResource(
                R.string.board_castle_hint,
                hint.castling.to.algebraic,
                hint.plain.to.algebraic,
            ),
            modifier = Modifier.padding(horizontal = HINT_PAD_H_DP.dp, vertical = HINT_PAD_V_DP.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelMedium,
        )
    }
}
