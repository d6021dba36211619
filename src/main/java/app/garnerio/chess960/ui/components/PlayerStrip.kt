/*
 * Draws the player rows above and below the board. Both public versions go through one private row
 * builder that lays out a colour dot, the name with its undo coins and a trailing marker. The two
 * versions differ only in that marker.
 */
package app.garnerio.chess960.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import app.garnerio.chess960.ui.theme.Dimens
import app.garnerio.chess960.ui.theme.LocalRsColors
import app.garnerio.chess960.ui.theme.Palette
import app.garnerio.rules.Color

/** The player at the bottom: colour dot, name (the coin-flight anchor for [color]), turn marker. */
@Composable
fun MovePlayerStrip(color: Color, name: String, thisTurn: Boolean, coinFlight: UndoCoinFlightState) {
    // The marker is a 10 dp dot in the primary colour, shown only on this player's turn; otherwise
    // the row ends after the name.
    PlayerStripRow(color, name, coinFlight) {
        if (thisTurn) Spacer(Modifier.size(10.dp).clip(CircleShape).background(LocalRsColors.current.primary))
    }
}

/** The opponent at the top; a thin progress line while they are [thinking]. */
@Composable
fun OpponentPlayerStrip(color: Color, name: String, thinking: Boolean, coinFlight: UndoCoinFlightState) {
    // The 32 dp progress line is given no progress value, so it runs as an indeterminate animation
    // while the opponent thinks.
    PlayerStripRow(color, name, coinFlight) {
        if (thinking) LinearProgressIndicator(Modifier.width(32.dp))
    }
}

@Composable
private fun PlayerStripRow(color: Color, name: String, flight: UndoCoinFlightState, trailing: @Composable () -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // This is the same 14 dp dot as in ClockBar: the white piece colour for White, the black
        // piece colour for any other colour.
        Spacer(
            Modifier.size(14.dp).clip(CircleShape)
                .background(if (color == Color.WHITE) Palette.pieceWhite else Palette.pieceBlack),
        )
        Spacer(Modifier.width(Dimens.spaceS))
        // The name takes weight(1f), which pushes the trailing marker to the far right. The null
        // argument, the colour and the flight state pass through to PlayerWithUndoCoins as they
        // are.
        PlayerWithUndoCoins(name, null, Modifier.weight(1f), LocalRsColors.current.ink, flight, color)
        trailing()
    }
}
