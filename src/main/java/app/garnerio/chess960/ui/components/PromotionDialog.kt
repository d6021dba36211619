/*
 * Shows a modal dialog with one tappable piece image for each entry of PROMOTION_TYPES, in the
 * promoting side's colour. A tap passes that piece type to onChoose. Tapping outside the dialog,
 * pressing back, or pressing Cancel calls onCancel.
 */
package app.garnerio.chess960.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.garnerio.chess960.R
import app.garnerio.rules.Color
import app.garnerio.rules.PROMOTION_TYPES
import app.garnerio.rules.Piece
import app.garnerio.rules.PieceType

/** Asks which piece the promoting [side]'s pawn becomes; dismissing cancels the move. */
@Composable
fun PromotionDialog(side: Color, onChoose: (PieceType) -> Unit, onCancel: () -> Unit) {
    // The confirm slot is empty because tapping a piece is the choice itself. The dialog does not
    // close on its own, so the caller must stop showing it after either callback.
    AlertDialog(
        onDismissRequest = onCancel,
        title = { Text(stringResource(R.string.promotion_title)) },
        text = {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                for (type in PROMOTION_TYPES) {
                    // getValue throws for a missing key, so PIECE_DRAWABLE_IDS needs an entry for
                    // this side paired with every promotion type. The type's name doubles as the
                    // image's accessibility description.
                    Image(
                        painterResource(PIECE_DRAWABLE_IDS.getValue(Piece.of(side, type))),
                        type.name,
                        Modifier.size(56.dp).clickable { onChoose(type) },
                    )
                }
            }
        },
        confirmButton = {},
        dismissButton = { TextButton(onClick = onCancel) { Text(stringResource(android.R.string.cancel)) } },
    )
}
