package app.garnerio.chess960.ui.theme

/**
 * The user's appearance choice. [SYSTEM] follows the device; the explicit modes override it.
 */
enum class ThemeMode {
    SYSTEM,
    LIGHT,
    NIGHT,
    ;

    /**
     * Names are compared exactly and case-sensitively, so "night" yields SYSTEM.
     */
    companion object {
        /**
         * Falls back to [SYSTEM] for an unknown or missing name.
         */
        fun fromName(name: String?): ThemeMode =
            entries.firstOrNull { it.name == name } ?: SYSTEM
    }
}
