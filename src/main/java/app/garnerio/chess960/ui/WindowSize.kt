package app.garnerio.chess960.ui

import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalConfiguration

/** The activity's window size class; MainActivity provides it. */
val LocalWindowSizeClass: ProvidableCompositionLocal<WindowSizeClass?> = staticCompositionLocalOf { null }

/** True on an expanded-width window (large tablets, unfolded foldables, desktop windows). */
@Composable
fun isExpandedWidth(): Boolean =
    LocalWindowSizeClass.current?.widthSizeClass == WindowWidthSizeClass.Expanded

/** True when the board sits beside its panel rather than above it: a wide window in landscape. */
@Composable
fun isWideBoardLayout(): Boolean {
    val size = LocalWindowSizeClass.current ?: return false
    val landscape = LocalConfiguration.current.screenWidthDp > LocalConfiguration.current.screenHeightDp
    return size.widthSizeClass != WindowWidthSizeClass.Compact && landscape
}
