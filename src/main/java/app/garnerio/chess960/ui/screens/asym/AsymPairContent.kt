/*
 * Renders the body of a detail screen for one White/Black asymmetric start. It shows a heading
 * with both numbers, an encyclopedia badge or a not-in-base note, a board preview and the launch
 * buttons. Details and a share action appear only when the pair is known. It extends ColumnScope
 * so the board can center itself horizontally.
 */
package app.garnerio.chess960.ui.screens.asym

import android.content.Context

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import app.garnerio.chess960.R
import app.garnerio.chess960.core.ShareUtil
import app.garnerio.chess960.data.AsymEncPair
import app.garnerio.chess960.ui.DeepLinkRouter
import app.garnerio.chess960.ui.components.BoardView
import app.garnerio.chess960.ui.components.chessStringResource
import app.garnerio.rules.Chess960
import app.garnerio.rules.Color

@Composable
internal fun ColumnScope.AsymPairContent(
    w: Int, b: Int, pair: AsymEncPair?,
    onLocal: () -> Unit, onMentor: () -> Unit, onFriend: () -> Unit,
    context: Context
) {
    Text(
        chessStringResource(R.string.game_position_asym, w, b),
        style = MaterialTheme.typography.headlineSmall
    )
    // pair is null when the encyclopedia has no entry for (w, b); the heading, board and buttons
    // still render because they need only w and b.
    if (pair != null) {
        Text(
            stringResource(R.string.asym_enc_badge),
            style = MaterialTheme.typography.labelLarge,
            color = MaterialTheme.colorScheme.primary
        )
        // A blank since value hides this line instead of showing an empty label.
        if (pair.since.isNotBlank()) {
            Text(
                chessStringResource(R.string.asym_enc_since, pair.since),
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    } else {
        Text(
            stringResource(R.string.asym_enc_not_in_base),
            style = MaterialTheme.typography.bodyMedium
        )
    }
    Spacer(Modifier.height(12.dp))

    // Keyed on w and b, so the position is rebuilt only when the numbers change and not on every
    // recomposition.
    val pos = remember(w, b) { Chess960.asymmetricPosition(w, b) }
    // widthIn comes before fillMaxWidth, so the board fills the width up to BOARD_MAX_DP, and
    // aspectRatio(1f) then makes its height equal to that width.
    BoardView(
        pos, Color.WHITE, null, emptySet(), emptyList(), null, false, false, true,
        modifier = Modifier
            .widthIn(max = BOARD_MAX_DP.dp)
            .fillMaxWidth()
            .aspectRatio(1f)
            .align(Alignment.CenterHorizontally)
    )
    Spacer(Modifier.height(12.dp))
    LaunchButtons(pair != null, onLocal, onMentor, onFriend)

    if (pair != null) {
        PairDetails(pair)
        Spacer(Modifier.height(8.dp))
        // The share text combines both numbers with the deep-link URL for the same pair before it
        // is passed to ShareUtil.
        TextButton(onClick = {
            val shareText = context.getString(
                R.string.share_asym_text, w, b, DeepLinkRouter.asymPairUrl(w, b)
            )
            ShareUtil.share(context, shareText)
        }) {
        }
    }
    Spacer(Modifier.height(24.dp))
}
