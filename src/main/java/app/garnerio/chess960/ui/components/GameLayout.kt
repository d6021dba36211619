package app.garnerio.chess960.ui.components

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * A game screen's frame. Tall: [headerRow], the square [board], [belowContent] (with vertical =
 * false, at most the window's height) and [belowBoard] in one column that scrolls. Wide: the board on the left at full height and the rest in
 * a column beside it (belowContent with vertical = true). [board] gets the modifier that sizes it.
 */
@Composable
fun GameLayout(
    modifier: Modifier = Modifier,
    headerRow: @Composable ColumnScope.() -> Unit = {},
    belowBoard: @Composable ColumnScope.() -> Unit = {},
    boardSpacing: Dp = 8.dp,
    belowContent: @Composable ColumnScope.(vertical: Boolean) -> Unit = {},
    board: @Composable (Modifier) -> Unit,
) {
    BoxWithConstraints(modifier) {
        val height = maxHeight
        if (maxWidth > height) {
            Row {
                board(Modifier.size(height).aspectRatio(1f))
                Spacer(Modifier.width(boardSpacing))
                Column(Modifier.weight(1f).fillMaxHeight()) {
                    headerRow()
                    belowBoard()
                    belowContent(true)
                }
            }
        } else {
            Column(Modifier.verticalScroll(rememberScrollState()), horizontalAlignment = Alignment.CenterHorizontally) {
                headerRow()
                board(Modifier.fillMaxWidth().aspectRatio(1f))
                Spacer(Modifier.height(boardSpacing))
                // at most the window's height, so a list that scrolls on its own (a move list) is measured bounded
                Column(Modifier.heightIn(max = height), horizontalAlignment = Alignment.CenterHorizontally) {
                    belowContent(false)
                }
                belowBoard()
            }
        }
    }
}
