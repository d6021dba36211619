/*
 * Builds a Material navigation bar from the item list. The item whose position equals
 * selectedIndex is marked selected and drawn in the primary colour, and all other items use the
 * soft ink colour. A tap reports the item's index through onSelect rather than the item itself.
 */
package app.garnerio.chess960.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.garnerio.chess960.ui.theme.Dimens
import app.garnerio.chess960.ui.theme.LocalRsColors

/** The app's tab bar: one [RsBarItem] per tab, [selectedIndex] highlighted. */
@Composable
fun RsBottomBar(items: List<RsBarItem>, selectedIndex: Int, onSelect: (Int) -> Unit, modifier: Modifier = Modifier) {
    val colors = LocalRsColors.current
    NavigationBar(modifier, containerColor = colors.surface) {
        // The icon and label share one tint. If selectedIndex matches no position, for example -1,
        // no item is highlighted.
        items.forEachIndexed { i, item ->
            val tint = if (i == selectedIndex) colors.primary else colors.inkSoft
            NavigationBarItem(
                selected = i == selectedIndex,
                onClick = { onSelect(i) },
                icon = { GlyphIcon(item.glyph, Modifier.size(Dimens.tabIcon), tint) },
                label = { Text(item.label, color = tint) },
            )
        }
    }
}
