package app.garnerio.chess960.ui.theme

import androidx.compose.ui.graphics.Color
import app.garnerio.rules.PositionFamilyId

/**
 * The colours of a starting position, taken from its family ([PositionFamilyId]): the king's
 * stance picks the [accent], a knight on the rim deepens the [background] tint.
 */
data class PositionPersonality(val background: Color, val accent: Color) {
    companion object {
        fun forSp(sp: Int): PositionPersonality {
            val family = PositionFamilyId.of(sp)
            val accent = when {
                family.startsWith("Throne") -> Palette.gold
                family.startsWith("Bastion") -> Palette.teal
                else -> Palette.coral
            }
            val tint = if (family.endsWith("Scout")) 0.22f else 0.12f
            return PositionPersonality(background = accent.copy(alpha = tint), accent = accent)
        }
    }
}
