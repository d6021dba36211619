package app.garnerio.chess960.ui.theme

import androidx.compose.ui.unit.dp

/** Unified spacing and sizing scale. */
object Dimens {
    val contentMaxWidth = 600.dp
    val contentMaxWidthWide = 840.dp
    val spaceXs = 4.dp
    val spaceS = 8.dp
    val spaceM = 12.dp
    val spaceL = 16.dp
    val spaceXl = 24.dp
    val spaceXxl = 32.dp
    val radius = 16.dp
    val radiusLarge = 24.dp
    val buttonHeight = 52.dp
    val buttonDepth = 4.dp
    /**
     * 48 dp matches the Material minimum touch-target size.
     */
    val touch = 48.dp
    val boardSwatch = 56.dp
    val settingRowHeight = 56.dp
    val tileMinHeight = 140.dp
    val tabIcon = 26.dp
    val heroGlyph = 44.dp

    /**
     * Coin size per device class. coinSmall is below both.
     */
    val coinPhone = 28.dp
    val coinTablet = 34.dp
    val coinSmall = 24.dp
}
