package app.garnerio.chess960.ui.components

/** Which way the board faces in a local game on one device. Stored in the settings by [name]. */
enum class FacingMode {
    FACE_TO_FACE,
    ROTATE_BOARD,
    OFF,
    ;

    companion object {
        /** The match is exact and case-sensitive; null or an unknown name gives FACE_TO_FACE. */
        fun fromName(name: String?): FacingMode =
            entries.firstOrNull { it.name == name } ?: FACE_TO_FACE
    }
}
