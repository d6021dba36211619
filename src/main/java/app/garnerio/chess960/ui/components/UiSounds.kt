package app.garnerio.chess960.ui.components

import androidx.compose.runtime.staticCompositionLocalOf

/**
 * UI sound cues, provided through [LocalUiSounds]; defaults are silent.
 */
class UiSounds(
    val tap: () -> Unit = {},
    val select: () -> Unit = {},
)

/**
 * Static: providing a new instance recomposes the whole provided subtree.
 */
val LocalUiSounds = staticCompositionLocalOf { UiSounds() }
