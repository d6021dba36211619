package app.garnerio.chess960.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp

import app.garnerio.chess960.R
import app.garnerio.chess960.ui.theme.Dimens

@Composable
fun UndoCoinRow(
    count: Int,
    modifier: Modifier = Modifier,
    size: Dp = undoCoinSize(),
) {
    // Clamped so the spoken description never announces a negative count; layout and slots still
    // take the raw count.
    val n = count.coerceAtLeast(0)
    val description = stringResource(R.string.undo_tokens_a11y, n)
    val gapFraction = UndoCoinLayout.gapFraction(count)
    // The row replaces its children's semantics with one description, so screen readers announce
    // the count once instead of each coin.
    Row(
        modifier = modifier.clearAndSetSemantics { contentDescription = description },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(size * gapFraction),
    ) {
        for (filled in UndoCoinLayout.slots(count)) {
            // The empty placeholder slot still takes its place in the row and is drawn unfilled.
            UndoCoin(size = size, empty = !filled)
        }
    }
}

/**
 * The player's name with their undo tokens right next to it. The row only takes the space it
 * needs; the name absorbs any truncation, so the dots are not pushed off past the edge.
 *
 * [coins] is the displayed token count, or null to show no tokens at all.
 *
 * While a token is in flight, pass [flight] and [flightKey]: the tokens still heading to this row
 * ([UndoCoinFlightState.inFlightTo]) are subtracted from [coins], so they are not drawn before
 * they land.
 */
@Composable
fun PlayerWithUndoCoins(
    name: String,
    coins: Int?,
    modifier: Modifier = Modifier,
    nameColor: Color = Color.Unspecified,
    flight: UndoCoinFlightState? = null,
    flightKey: Any? = null,
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Dimens.spaceS),
    ) {
        Text(
            text = name,
            color = nameColor,
            style = MaterialTheme.typography.titleSmall,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f, fill = false),
        )
        // A null count renders as nothing rather than as zero.
        if (coins != null) {
            if (flight != null && flightKey != null) {
                // Tokens still flying here are not drawn yet, so 3 coins with 1 in flight shows 2
                // until it lands.
                val landed = coins - flight.inFlightTo(flightKey)
                UndoCoinRow(count = landed, modifier = Modifier.undoCoinAnchor(flight, flightKey, landed))
            } else {
                // Without both a flight state and a key, the full count is drawn.
                UndoCoinRow(coins)
            }
        }
    }
}
