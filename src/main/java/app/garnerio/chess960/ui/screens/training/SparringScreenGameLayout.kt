/*
 * Draws the sparring screen's move list from the viewer's history and current ply, and sends ply
 * selection and return-to-live taps back to the same viewer; navigation is turned off once the
 * live game is over.
 */
package app.garnerio.chess960.ui.screens.training

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import app.garnerio.chess960.ui.LiveBoardState
import app.garnerio.chess960.ui.components.MoveListBar
import app.garnerio.chess960.ui.components.PlyViewer

// Move list shown with the board. In a vertical layout on a wide screen it
// stretches to fill the remaining column height.
internal class SparringScreenGameLayout(
    private val wide: Boolean,
    private val viewer: PlyViewer,
    private val live: LiveBoardState,
) {
    @Composable
    operator fun invoke(
        columnScope: ColumnScope,
        vertical: Boolean,
    ) {
        // Both conditions are needed: a horizontal bar, or a vertical one on a narrow screen,
        // keeps its natural size.
        val stretch = vertical && wide

        MoveListBar(
            history = viewer.history,
            viewPly = viewer.viewPly,
            canNavigate = !live.game.status.isOver,
            vertical = vertical,
            onSelect = remember(viewer) { viewer::selectPly },
            onReturnToLive = remember(viewer) { viewer::jumpToLive },
            modifier = if (stretch) {
                // Weight exists only inside ColumnScope, so the caller's scope is borrowed; 1f
                // claims the column's leftover height.
                columnScope.run { Modifier.weight(1f) }.padding(vertical = 8.dp)
            } else {
                Modifier
            },
        )
    }
}
