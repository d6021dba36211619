/*
 * Plays background music for the current theme only while the settings, process foreground state,
 * hold set and media volume all allow it. Settings emissions, lifecycle callbacks and hold/release
 * calls each update state and then go through apply(). apply() either pauses and gives up audio
 * focus, or requests focus and starts or resumes the current player. Two players exist at once:
 * current, and queued, the next track already prepared and chained so the handoff has no gap;
 * onTrackEnd rotates them. register() must be called first, or foreground never becomes true.
 */
package app.garnerio.chess960.core

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.garnerio.chess960.data.SettingsRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

// Background music: MediaPlayer, Assets FD (streaming).
// Zero interference rules:
//  • foreground-only (process lifecycle) • AudioFocus GAIN, paused on any focus loss
//  • never fights active media → silent if media volume is 0
//  • holds-based suppression: any holder pauses it
//  • toggle off → pause + focus released
// Seamless playback: gapless chaining via MediaPlayer.setNextMediaPlayer
// (preloaded next track → no gaps/clicks); single-file themes loop natively.
@Singleton
class MusicPlayer @Inject constructor(
    @ApplicationContext context: Context,
    settingsRepository: SettingsRepository,
) : DefaultLifecycleObserver {

    private val app = context.applicationContext
    /**
     * If the service is missing, requestFocus can never succeed, so nothing plays, and the media
     * volume reads as null.
     */
    private val audio = app.getSystemService(Context.AUDIO_SERVICE) as? AudioManager

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the settings collector.
     * Main.immediate runs work inline when the caller is already on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var theme = MusicTheme.CLASSICS
    private var musicOn = false
    private var soundOn = true
    private var volume = Constants.MUSIC_VOLUME_DEFAULT
    private var foreground = false
    /**
     * Because this is a set, holding twice with the same owner needs only one release. Every
     * distinct owner must release before music can resume.
     */
    private val holds = mutableSetOf<Any>()
    /**
     * True while this instance owns focus. requestFocus skips a new request while it is set, and
     * pause clears it after abandoning focus.
     */
    private var focused = false
    private var current: MediaPlayer? = null
    /**
     * The prepared successor chained to current. It is null for single-track themes or when its
     * track failed to load.
     */
    private var queued: MediaPlayer? = null
    /**
     * Index into theme.tracks of the track that current plays.
     */
    private var trackIndex = 0

    private val attrs = AudioAttributes.Builder()
        .setUsage(AudioAttributes.USAGE_GAME)
        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
        .build()

    private val focus = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
        .setAudioAttributes(attrs)
        .setOnAudioFocusChangeListener { change ->
            when (change) {
                // Permanent loss clears focused, so the next apply requests focus again. Transient
                // losses only pause and keep focused true, so a later GAIN resumes playback if
                // shouldPlay still holds.
                AudioManager.AUDIOFOCUS_LOSS -> { focused = false; current?.takeIf { it.isPlaying }?.pause() }
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT,
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> current?.takeIf { it.isPlaying }?.pause()
                AudioManager.AUDIOFOCUS_GAIN -> { focused = true; if (shouldPlay()) current?.start() }
            }
        }
        .build()

    init {
        // A live player gets the new volume at once. A theme change tears down both players so
        // that apply() rebuilds from track 0 of the new theme. With no player yet, the new theme
        // is only stored for the next start.
        settingsRepository.settings.onEach { s ->
            val themeChanged = s.musicTheme != theme && current != null
            theme = s.musicTheme
            musicOn = s.music
            soundOn = s.sound
            volume = s.musicVolume
            current?.setVolume(volume, volume)
            queued?.setVolume(volume, volume)
            if (themeChanged) stopAll()
            apply()
        }.launchIn(scope)
    }

    fun register() = ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    override fun onStart(owner: LifecycleOwner) { foreground = true; apply() }
    override fun onStop(owner: LifecycleOwner) { foreground = false; apply() }

    /** Suppress while any owner holds the music. */
    fun hold(owner: Any) {
        // Hold changes are posted to the scope so they run on the main thread in sequence with the
        // other state changes.
        scope.launch {
            holds += owner
            apply()
        }
    }

    fun release(owner: Any) {
        scope.launch {
            holds -= owner
            apply()
        }
    }

    /** Реально ли сейчас играет трек. */
    fun isPlaying(): Boolean = runCatching { current?.isPlaying == true }.getOrDefault(false)

    private fun shouldPlay(): Boolean {
        // A failed read becomes null, which SoundPolicy treats as audible.
        val mediaVolume = runCatching { audio?.getStreamVolume(AudioManager.STREAM_MUSIC) }.getOrNull()
        return MusicRules.shouldPlay(musicOn, soundOn, foreground, holds.isNotEmpty(), mediaVolume)
    }

    private fun apply() {
        // The rule check comes first so a disallowed state also gives up focus. If focus is
        // denied, nothing starts. An existing player resumes from its position instead of being
        // rebuilt.
        if (!shouldPlay()) return pause()
        if (!requestFocus()) return
        if (current == null) start() else if (current?.isPlaying == false) current?.start()
    }

    private fun requestFocus(): Boolean {
        if (!focused) focused = audio?.requestAudioFocus(focus) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        return focused
    }

    /** One prepared player for a track; looping iff the theme is a single file. */
    private fun create(index: Int): MediaPlayer? = runCatching {
        // prepare() runs synchronously on the calling thread. Any exception, such as a missing
        // asset or bad data, yields null.
        val name = theme.tracks[index]
        app.assets.openFd("${MusicTheme.DIR}/$name${MusicTheme.EXT}").use { afd ->
            MediaPlayer().apply {
                setAudioAttributes(attrs)
                setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                isLooping = theme.tracks.size == 1
                prepare()
                setVolume(volume, volume)
                // Passes the finishing player itself, so onTrackEnd can tell a stale player from
                // current.
                setOnCompletionListener { finished -> onTrackEnd(finished) }
            }
        }
    }.getOrElse { null /* битый/пустой трек: тихо, не роняем */ }

    private fun start() {
        // Always restarts at track 0. If that track fails to load, current stays null and the next
        // apply tries again.
        trackIndex = 0
        current = create(trackIndex)
        chainNext()
        current?.start() // null → no-op
    }

    /** Prepare the successor on current so the handoff is gapless. */
    private fun chainNext() {
        // The old successor is released first, so at most one queued player exists. Example: with
        // 2 tracks and trackIndex 1, the next index is (1+1)%2 = 0.
        queued?.release()
        queued = null
        if (theme.tracks.size <= 1) return // single-file theme loops natively
        queued = create((trackIndex + 1) % theme.tracks.size)
        runCatching { current?.setNextMediaPlayer(queued) }
    }

    private fun onTrackEnd(finished: MediaPlayer) {
        if (finished != current) { finished.release(); return } // stale
        // Example with the 10 CLASSICS tracks: trackIndex 9 becomes 0, the queued player becomes
        // current and chainNext prepares index 1. If queued was null, playback restarts from track
        // 0 only when shouldPlay allows.
        trackIndex = (trackIndex + 1) % theme.tracks.size
        current = queued
        queued = null
        finished.release()
        if (current == null) { if (shouldPlay()) start(); return }
        chainNext()
    }

    private fun pause() {
        // Players and their positions are kept and only focus is dropped, so a later apply resumes
        // where playback stopped.
        current?.takeIf { it.isPlaying }?.pause()
        if (focused) {
            audio?.abandonAudioFocusRequest(focus)
            focused = false
        }
    }

    /**
     * The only path that releases current, which forces the next start to build fresh players.
     */
    private fun stopAll() {
        pause()
        queued?.release()
        queued = null
        current?.release()
        current = null
    }
}
