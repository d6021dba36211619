package app.garnerio.chess960.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * The GarneRio colour roles, as plain named colours.
 *
 * Light and night are two instances of this one class; [GarneRioTheme] projects the active
 * instance onto Material 3's `ColorScheme` roles.
 */
internal data class RsColors(
    /** The app's canvas. */
    val background: Color,
    /** Card / sheet surfaces, one step off [background]. */
    val surface: Color,
    /** The one raised surface. */
    val surfaceRaised: Color,
    /** Primary text. */
    val ink: Color,
    /** Secondary text. */
    val inkSoft: Color,
    /** Separators and borders. */
    val outline: Color,
    // ── Accents ────────────────────────────────────────────────────────────────
    val primary: Color,
    /** [primary] pressed / hover. */
    val primaryDeep: Color,
    /** Text/icon drawn *on* a [primary] surface. */
    val onPrimary: Color,
    val coral: Color,
    val coralDeep: Color,
    /** Text/icon drawn *on* a [coral] surface. */
    val onCoral: Color,
    val gold: Color,
    val goldDeep: Color,
    val success: Color,
    /** Mapped to Material's error role. */
    val gentleError: Color,
    // ── Board ──────────────────────────────────────────────────────────────────
    val boardAccent: Color,
    /** Which surface family this is. */
    val dark: Boolean,
)
