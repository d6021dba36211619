/*
 * Caps a column's width on wide screens. An outer Box fills whatever the modifier gives it and
 * centres a Column at the top, and that Column stretches only up to maxWidth.
 */
package app.garnerio.chess960.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import app.garnerio.chess960.ui.theme.Dimens

/** A column no wider than [maxWidth], centred in the space it is given (tablets, landscape). */
@Composable
fun ContentColumn(
    modifier: Modifier = Modifier,
    maxWidth: Dp = Dimens.contentMaxWidth,
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    content: @Composable ColumnScope.() -> Unit,
) {
    Box(modifier, contentAlignment = Alignment.TopCenter) {
        // widthIn placed before fillMaxWidth lets the column take the full width on a narrow
        // screen but stop at maxWidth on a wide one, where the Box centres it.
        Column(
            Modifier.widthIn(max = maxWidth).fillMaxWidth(),
            verticalArrangement = verticalArrangement,
            content = content,
        )
    }
}
