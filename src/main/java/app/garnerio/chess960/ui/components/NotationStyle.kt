package app.garnerio.chess960.ui.components

/** How moves are written: piece icons or piece letters. Stored in the settings by [name]. */
enum class NotationStyle {
    ICONS,
    LETTERS,
    ;

    companion object {
        /** The match is exact and case-sensitive; null or an unknown name gives ICONS. */
        fun fromName(name: String?): NotationStyle =
            entries.firstOrNull { it.name == name } ?: ICONS
    }
}
