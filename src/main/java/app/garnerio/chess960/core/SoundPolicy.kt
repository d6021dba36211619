/*
 * Reduces the media stream volume to one audible flag for both music and sound.
 */
package app.garnerio.chess960.core

/**
 * Audibility policy for sound and music.
 *
 * `null` = the system volume is unreadable (audio service missing, platform
 * quirk) → play. `<= 0` = the media stream is muted → never play.
 */
object SoundPolicy {
    /**
     * Examples: null gives true, 0 gives false, 5 gives true; negative values also count as muted.
     */
    fun audible(mediaVolume: Int?): Boolean = mediaVolume == null || mediaVolume > 0
}
