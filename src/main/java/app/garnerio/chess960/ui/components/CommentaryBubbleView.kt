/*
 * Shows the commentator's current bubble: an optional emoji beside a rounded panel that holds an
 * optional speaker label above the line's text. A null bubble emits nothing at all, so no space is
 * reserved for it.
 */
package app.garnerio.chess960.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import app.garnerio.chess960.learn.commentary.CommentaryBubble
import app.garnerio.chess960.ui.theme.Dimens
import app.garnerio.chess960.ui.theme.LocalRsColors

/** The commentator's current line: emoji, speaker and text in a bubble; nothing when [bubble] is null. */
@Composable
fun CommentaryBubbleView(bubble: CommentaryBubble?, modifier: Modifier = Modifier) {
    // Returning before any layout means the caller's column collapses while there is no line to
    // show.
    if (bubble == null) return
    Row(modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
        // An empty emoji drops both the emoji and its spacer, so the panel starts flush at the
        // left edge.
        if (bubble.emoji.isNotEmpty()) {
            Text(bubble.emoji, style = MaterialTheme.typography.headlineSmall)
            Spacer(Modifier.width(Dimens.spaceS))
        }
        // weight(1f) gives the panel all the width the emoji leaves, so long text wraps inside the
        // bubble.
        Column(
            Modifier
                .weight(1f)
                .clip(RoundedCornerShape(Dimens.radius))
                .background(LocalRsColors.current.surfaceRaised)
                .padding(horizontal = Dimens.spaceM, vertical = Dimens.spaceS),
        ) {
            // The speaker label is skipped when the name is empty. The text below is always shown.
            if (bubble.speaker.isNotEmpty()) {
                Text(bubble.speaker, style = MaterialTheme.typography.labelMedium, color = LocalRsColors.current.inkSoft)
            }
            Text(bubble.text, style = MaterialTheme.typography.bodyMedium)
        }
    }
}
