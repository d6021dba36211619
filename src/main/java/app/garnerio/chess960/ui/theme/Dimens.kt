package app.garnerio.chess960.ui.theme

import androidx.compose.ui.unit.dp

/** Unified spacing and sizing scale. */
object Dimens {
    val ContentMaxWidth = 600.dp
    val ContentMaxWidthWide = 840.dp
    val SpaceXs = 4.dp
    val SpaceS = 8.dp
    val SpaceM = 12.dp
    val SpaceL = 16.dp
    val SpaceXl = 24.dp
    val SpaceXxl = 32.dp
    val Radius = 16.dp
    val RadiusLarge = 24.dp
    val ButtonHeight = 52.dp
    val ButtonDepth = 4.dp
    /**
     * 48 dp matches the Material minimum touch-target size.
     */
    val Touch = 48.dp
    val BoardSwatch = 56.dp
    val SettingRowHeight = 56.dp
    val TileMinHeight = 140.dp
    val TabIcon = 26.dp
    val HeroGlyph = 44.dp

    /**
     * Coin size per device class. CoinSmall is below both.
     */
    val CoinPhone = 28.dp
    val CoinTablet = 34.dp
    val CoinSmall = 24.dp
}
