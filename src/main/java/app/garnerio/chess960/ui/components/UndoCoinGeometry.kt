package app.garnerio.chess960.ui.components

import androidx.compose.ui.unit.Dp
import app.garnerio.chess960.core.Constants
import app.garnerio.chess960.ui.theme.Dimens

/** Coin proportions as fractions of one coin's size, so every coin stays
 *  proportionally identical. */
internal object UndoCoinGeometry {
    const val RIM = 0.10f
    const val INNER_RING = 0.74f
    const val INNER_RING_ALPHA = 0.6f
    const val INNER_RING_WIDTH = 0.05f
    const val BODY = 0.90f
    const val BODY_LIFT = 0.05f
    const val SHADOW_DROP = 0.07f
    const val EMPTY_DASHES = 12
    const val EMPTY_DASH_FILL = 0.55f
    const val EMPTY_STROKE = 0.08f
    // Letter sizing: LETTER_HEIGHT relative to the cap height CAP_HEIGHT.
    const val CAP_HEIGHT = 0.705f
    const val LETTER_HEIGHT = 0.62f
    /**
     * Must equal 0.62 / 0.705; update it whenever either value changes.
     */
    const val LETTER_FONT_FRACTION = 0.8794327f // = LETTER_HEIGHT / CAP_HEIGHT

    /**
     * 600 dp is the boundary. For example, 411 gives the phone coin, and 600 or more gives the
     * tablet coin.
     */
    fun sizeFor(smallestWidthDp: Int): Dp =
        if (smallestWidthDp >= Constants.UNDO_COIN_TABLET_MIN_DP) Dimens.coinTablet else Dimens.coinPhone
}
