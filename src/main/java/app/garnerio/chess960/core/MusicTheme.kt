/*
 * Each theme lists track base names in playback order. MusicPlayer builds the asset path from DIR,
 * the name and EXT, for example music/lofi_2.ogg, and chains the tracks in a cycle.
 */
package app.garnerio.chess960.core

/**
 * Музыкальные темы. [tracks] — имена файлов в assets/music/, по порядку проигрывания.
 * Схема папки: assets/music/<name>.ogg. Неизвестное имя темы → CLASSICS.
 */
enum class MusicTheme(val tracks: List<String>) {
    CLASSICS(
        listOf(
            "satie_1",
            "moonlight_1",
            "bach_1",
            "elise_1",
            "pachelbel_1",
            "brahms_1",
            "mozart_1",
            "grieg_1",
            "vivaldi_1",
            "twinkle_1",
        ),
    ),
    AMBIENT(listOf("ambient_1", "ambient_2")),
    LOFI(listOf("lofi_1", "lofi_2")),
    ;

    companion object {
        const val DIR = "music"
        const val EXT = ".ogg"

        /**
         * Matching uses the exact, case-sensitive enum name; null also falls back to CLASSICS.
         */
        fun fromName(name: String?): MusicTheme =
            entries.firstOrNull { it.name == name } ?: CLASSICS
    }
}
