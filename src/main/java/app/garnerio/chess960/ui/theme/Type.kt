package app.garnerio.chess960.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import app.garnerio.chess960.R

/**
 * The GarneRio type scale: a single bundled font family in several weights.
 *
 * The weight is applied with [FontVariation], not by picking a different file, so the font
 * resource is one file for the whole scale.
 */
val nunito = FontFamily(
    nunito(400),
    nunito(600),
    nunito(700),
    nunito(800),
    nunito(900),
)

/**
 * Every weight used here has its own entry in nunito, so no style has to fall back to a nearby
 * weight.
 */
internal val RsTypography: Typography = Typography(
    displayLarge = style(weight = 900, size = 44, line = 52),
    displayMedium = style(weight = 900, size = 38, line = 46),
    displaySmall = style(weight = 900, size = 34, line = 40),
    headlineLarge = style(weight = 900, size = 30, line = 36),
    headlineMedium = style(weight = 900, size = 26, line = 32),
    headlineSmall = style(weight = 800, size = 22, line = 28),
    titleLarge = style(weight = 800, size = 20, line = 26),
    titleMedium = style(weight = 800, size = 17, line = 22),
    titleSmall = style(weight = 700, size = 15, line = 20),
    bodyLarge = style(weight = 600, size = 17, line = 24),
    bodyMedium = style(weight = 600, size = 16, line = 22),
    bodySmall = style(weight = 600, size = 14, line = 19),
    labelLarge = style(weight = 900, size = 16, line = 20),
    labelMedium = style(weight = 800, size = 14, line = 18),
    labelSmall = style(weight = 800, size = 12, line = 16),
)

/**
 * FontWeight selects this entry for a requested weight, and the variation renders the single file
 * at that weight. Both must carry the same value.
 */
@OptIn(androidx.compose.ui.text.ExperimentalTextApi::class)
private fun nunito(weight: Int): Font =
    Font(
        resId = R.font.nunito,
        weight = FontWeight(weight),
        variationSettings = FontVariation.Settings(FontVariation.weight(weight)),
    )

/**
 * Size and line height are both in sp, so they scale with the user's font size. For example,
 * bodyLarge at 17/24 keeps about 1.4× leading.
 */
private fun style(
    weight: Int,
    size: Int,
    line: Int,
): TextStyle =
    TextStyle(
        fontFamily = nunito,
        fontWeight = FontWeight(weight),
        fontSize = size.sp,
        lineHeight = line.sp,
    )
