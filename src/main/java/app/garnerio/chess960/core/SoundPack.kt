/*
 * Lists the game-event sound sets and maps a stored name back to one.
 */
package app.garnerio.chess960.core

// Вид звука игровых событий. Неизвестное имя → WOOD.
enum class SoundPack {
    WOOD,
    BUBBLES,
    BELLS,
    ;

    companion object {
        /**
         * The match is exact and case-sensitive; null also gives WOOD.
         */
        fun fromName(name: String?): SoundPack =
            entries.firstOrNull { it.name == name } ?: WOOD
    }
}
