/*
 * Combines five conditions into one answer: music opted in, sound on, app in foreground, no
 * holder, and a media volume that SoundPolicy calls audible.
 */
package app.garnerio.chess960.core

/**
 * Решает, можно ли СЕЙЧАС играть фоновую музыку. Чистая функция без platform-state
 * (опт-ин, звук, foreground, holds, громкость медиа); [MusicPlayer] вызывает её.
 */
object MusicRules {
    fun shouldPlay(
        musicOn: Boolean,
        soundOn: Boolean,
        foreground: Boolean,
        held: Boolean,
        mediaVolume: Int?,
    ): Boolean =
        musicOn && soundOn && foreground && !held && SoundPolicy.audible(mediaVolume)
}
