/*
 * Renders a compact pill for a balance entry, showing nothing for a null entry and otherwise a
 * formatted label, a spoken description and a background colour. When the entry carries a band,
 * the band drives the description and, through a band-to-letter mapping, the colour. Without a
 * band, the class letter drives both. The name lookups turn short codes into string resources, and
 * any unrecognised code falls back to the last option.
 */
package app.garnerio.chess960.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

import app.garnerio.chess960.R
import app.garnerio.chess960.data.BalanceRepository
import app.garnerio.chess960.ui.theme.Palette

/**
 * Rounded badge showing the balance index with its band (or class letter),
 * tinted by the class colour and with a spoken content description.
 */
@Composable
fun BalanceBadge(entry: BalanceRepository.Entry?, modifier: Modifier = Modifier) {
    // Returning early emits no layout at all, so a null entry adds nothing to the caller's layout.
    if (entry == null) return
    val bandRaw = entry.band
    // The label shows the band when present and the class letter otherwise, so band "E" wins over
    // class "B".
    val label = chessStringResource(R.string.balance_badge, entry.mbi, bandRaw ?: entry.cls)
    val contentDesc = if (bandRaw != null) {
        // Band-based description: index, band name and optional dynamics.
        val k = entry.mbi
        val bn = bandName(bandRaw)
        // A missing dynamics value passes an empty string as the third format argument.
        val dn = entry.dyn?.let { dynName(it) } ?: ""
        chessStringResource(R.string.balance_badge_v2_a11y, k, bn, dn)
    } else {
        // No band: class-letter summary
        val c = className(entry.cls)
        chessStringResource(R.string.balance_badge_a11y, entry.mbi, c)
    }
    // Colour follows the same choice as the text: band "S" maps to letter "B" and so to
    // Palette.balanceB, while with no band, class "C" gives Palette.balanceC.
    val colour = classColor(if (bandRaw != null) bandToClass(bandRaw) else entry.cls)

    Row(
        modifier = modifier
            .background(colour, RoundedCornerShape(BADGE_RADIUS.dp))
            .padding(horizontal = BADGE_PAD_H.dp, vertical = BADGE_PAD_V.dp)
            .semantics { contentDescription = contentDesc },
        horizontalArrangement = Arrangement.spacedBy(BADGE_GAP.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = label, style = MaterialTheme.typography.labelMedium)
    }
}

private const val BADGE_RADIUS = 10
private const val BADGE_PAD_H = 10
private const val BADGE_PAD_V = 4
private const val BADGE_GAP = 6

/**
 * Matching is case-sensitive, so any letter other than upper-case A, B or C, lower case included,
 * reads as class D.
 */
@Composable fun className(cls: String): String = stringResource(
    when (cls) {
        "A" -> R.string.balance_class_a
        "B" -> R.string.balance_class_b
        "C" -> R.string.balance_class_c
        else -> R.string.balance_class_d
    }
)

/**
 * An unknown band code reads as band L.
 */
@Composable fun bandName(band: String): String = stringResource(
    when (band) {
        "E" -> R.string.balance_band_e
        "M" -> R.string.balance_band_m
        "S" -> R.string.balance_band_s
        else -> R.string.balance_band_l      // anything else
    }
)

@Composable fun dynName(dyn: String): String = stringResource(
    when (dyn) {
        "sharpening" -> R.string.balance_dyn_sharpening
        "stable" -> R.string.balance_dyn_stable
        "equalizing" -> R.string.balance_dyn_equalizing
        else -> R.string.balance_dyn_volatile   // anything else
    }
)

/** v2 band → category letter for the badge colour. */
private fun bandToClass(band: String) = when (band) {
    "E" -> "A"
    "S" -> "B"
    "M" -> "C"
    else -> "D"
}

/**
 * Unrecognised letters, and every band other than E, S or M after mapping, fall to
 * Palette.balanceD.
 */
private fun classColor(cls: String): Color = when (cls) {
    "A" -> Palette.balanceA
    "B" -> Palette.balanceB
    "C" -> Palette.balanceC
    else -> Palette.balanceD
}
