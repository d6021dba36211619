package app.garnerio.chess960.ui.components

/** How strongly the king's square is marked on the board. Stored in the settings by [name]. */
enum class KingHighlight {
    OFF,
    STANDARD,
    MAX,
    ;

    companion object {
        /** The match is exact and case-sensitive; null or an unknown name gives STANDARD. */
        fun fromName(name: String?): KingHighlight =
            entries.firstOrNull { it.name == name } ?: STANDARD
    }
}
