package app.garnerio.chess960.ui.components

import androidx.annotation.StringRes
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import app.garnerio.chess960.R
import app.garnerio.chess960.ui.theme.Palette

/**
 * A selectable board palette: the light and dark checker colors of a board, looked up in
 * [Palette.boards] by [id].
 */
enum class BoardTheme(val id: String, @param:StringRes val label: Int) {
    /** The app default. */
    CLASSIC("classic", R.string.settings_board_theme_classic),
    TEAL("teal", R.string.settings_board_theme_teal),
    SKY("sky", R.string.settings_board_theme_sky),
    MINT("mint", R.string.settings_board_theme_mint),
    SAND("sand", R.string.settings_board_theme_sand),
    WOOD("wood", R.string.settings_board_theme_wood),
    CORAL("coral", R.string.settings_board_theme_coral),
    LILAC("lilac", R.string.settings_board_theme_lilac),
    MIDNIGHT("midnight", R.string.settings_board_theme_midnight);

    /**
     * getValue throws if Palette.boards has no entry for this id, so every constant needs a pair
     * there. The first color is the light square and the second is the dark.
     */
    val light: Color get() = Palette.boards.getValue(id).first
    val dark: Color get() = Palette.boards.getValue(id).second

    /**
     * fromName matches the enum constant name (e.g. "TEAL"), not [id]. Renaming a constant makes
     * previously stored values fall back to CLASSIC.
     */
    companion object {
        /** Resolves a persisted enum name, falling back to [CLASSIC] for any unknown or empty value. */
        fun fromName(name: String?): BoardTheme = values().find { it.name == name } ?: CLASSIC
    }
}

/**
 * The active board palette. Defaults to [BoardTheme.CLASSIC].
 */
val LocalBoardTheme = staticCompositionLocalOf { BoardTheme.CLASSIC }
