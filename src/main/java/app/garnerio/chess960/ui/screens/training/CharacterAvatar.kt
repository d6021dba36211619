/*
 * Draws a character's emoji centered in a 48 dp circle that takes its fill from the theme's raised
 * surface color.
 */
package app.garnerio.chess960.ui.screens.training

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.garnerio.chess960.ui.theme.LocalRsColors

/** A character's face: its emoji in a round badge. */
@Composable
fun CharacterAvatar(emoji: String, modifier: Modifier = Modifier) {
    // The size and background are added after the caller's modifier, so the caller can position
    // the badge but this call sets its 48 dp size.
    Box(
        modifier.size(48.dp).background(LocalRsColors.current.surfaceRaised, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        Text(emoji, fontSize = 26.sp)
    }
}
