/*
 * Resolves a ThemeMode to light or night, picks the matching palette and projects it onto a
 * Material 3 color scheme. The same decision also publishes the palette through LocalRsColors, so
 * content can read roles Material has no slot for, such as gold or boardAccent. Outside
 * GarneRioTheme, LocalRsColors yields the light palette whatever the mode.
 */
package app.garnerio.chess960.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * The full role set for the active palette. Defaults to the light palette.
 */
internal val LocalRsColors = staticCompositionLocalOf { Palette.light }

/**
 * Whether [this] resolves to night. `SYSTEM` follows the device; the explicit modes do not.
 */
@Composable
fun ThemeMode.isNight(): Boolean =
    when (this) {
        // isSystemInDarkTheme reads the device configuration, so SYSTEM is re-evaluated when the
        // device setting changes.
        ThemeMode.SYSTEM -> isSystemInDarkTheme()
        ThemeMode.LIGHT -> false
        ThemeMode.NIGHT -> true
    }

@Composable
fun GarneRioTheme(
    mode: ThemeMode = ThemeMode.SYSTEM,
    content: @Composable () -> Unit,
) {
    val night = mode.isNight()
    val colors = if (night) Palette.night else Palette.light
    // Starting from Material's own light or dark default means roles not overridden below, such as
    // inverseSurface, still suit the chosen mode.
    val base = if (night) darkColorScheme() else lightColorScheme()
    // Several roles share one palette colour: both containers and surfaceVariant use
    // surfaceRaised, and onError reuses onPrimary.
    val scheme = base.copy(
        primary = colors.primary,
        onPrimary = colors.onPrimary,
        primaryContainer = colors.surfaceRaised,
        onPrimaryContainer = colors.ink,
        secondary = colors.coral,
        onSecondary = colors.onCoral,
        secondaryContainer = colors.surfaceRaised,
        onSecondaryContainer = colors.ink,
        tertiary = colors.gold,
        onTertiary = colors.ink,

        background = colors.background,
        onBackground = colors.ink,
        surface = colors.surface,
        onSurface = colors.ink,
        surfaceVariant = colors.surfaceRaised,
        onSurfaceVariant = colors.inkSoft,

        error = colors.gentleError,
        onError = colors.onPrimary,

        outline = colors.outline,
        outlineVariant = colors.outline,

        // Pin the container roles to the palette's own surfaces.
        surfaceContainer = colors.surface,
        surfaceContainerHigh = colors.surfaceRaised,
        surfaceContainerHighest = colors.surfaceRaised,
        surfaceContainerLow = colors.surface,
        surfaceContainerLowest = colors.background,
    )

    // Both the palette and the scheme come from the same night value, so the two cannot disagree.
    CompositionLocalProvider(LocalRsColors provides colors) {
        MaterialTheme(
            colorScheme = scheme,
            typography = RsTypography,
            content = content,
        )
    }
}
