package app.garnerio.chess960.core

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.os.SystemClock
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.garnerio.chess960.data.SettingsRepository
import app.garnerio.rules.Color
import app.garnerio.rules.GameState
import app.garnerio.rules.Move
import app.garnerio.rules.PieceType
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Plays the short board/UI sound cues. Low-latency (SoundPool, pre-decoded), and gated: it honours the
 * sound/volume settings, stays silent while the app is in the background, and stays silent when the media
 * volume is 0. Optional move haptics are handled separately from audio.
 */
@Singleton
class SoundPlayer @Inject constructor(
    @ApplicationContext private val context: Context,
    settingsRepository: SettingsRepository,
) : DefaultLifecycleObserver {

    // A small pool of game-sonification streams; SoundPool silently rejects a play past `maxStreams`.
    private val pool = SoundPool.Builder()
        .setMaxStreams(MAX_STREAMS)
        .setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build(),
        )
        .build()
    /**
     * Filled by preload; an absent key means that sample never loaded.
     */
    private val ids = HashMap<GameSound, Int>(GameSound.entries.size)
    @Volatile private var loaded = false
    @Volatile private var enabled = true
    /**
     * Defaults apply until the settings flow first emits.
     */
    @Volatile private var volume = Constants.SOUND_VOLUME_DEFAULT   // 0..1, linear
    @Volatile private var moveHaptics = false
    @Volatile private var lively = true
    @Volatile private var pack = SoundPack.WOOD
    @Volatile private var foreground = true
    /**
     * Null when the audio service is unavailable.
     */
    private val audio: AudioManager? = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager

    // Live tuning applied to every play: voice pitch jitter + per-event gating.
    private val picker = SoundVariantPicker()
    private val gate = SoundGate()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    init {
        // Status 0 is a successful load; any one sample loading flips the flag, while the others
        // may still be in progress.
        pool.setOnLoadCompleteListener { _, _, status -> if (status == 0) loaded = true }
        // Load all the SFX once, off the main thread and ahead of any move.
        scope.launch { preload() }
        settingsRepository.settings
            .onEach {
                enabled = it.sound
                volume = it.soundVolume
                moveHaptics = it.moveHaptics
                lively = it.soundLively
                pack = it.soundPack
            }
            .launchIn(scope)
    }

    /**
     * Tracks app foreground/background via the process lifecycle so SoundPool stays paused while backgrounded.
     */
    fun register() = ProcessLifecycleOwner.get().lifecycle.addObserver(this)

    /**
     * Resuming the pool and setting foreground lets new plays through again.
     */
    override fun onStart(owner: LifecycleOwner) { foreground = true; runCatching { pool.autoResume() } }
    /**
     * autoPause halts active streams; the foreground flag also blocks new ones.
     */
    override fun onStop(owner: LifecycleOwner) { foreground = false; runCatching { pool.autoPause() } }

    private fun preload() {
        for (event in GameSound.entries) {
            runCatching {
                // A missing or unreadable asset is skipped, leaving its event out of ids; play for
                // that event then makes no sound.
                context.assets.openFd("sound/${event.asset}.wav").use { fd ->
                    val id = pool.load(fd, 1)
                    synchronized(ids) { ids[event] = id }
                }
            }
        }
    }

    /**
     * A null piece, lively voices off, or a non-wood pack falls back to the pack's plain move set.
     */
    fun move(piece: PieceType? = null, byOpponent: Boolean = false) = play(
        picker.pick(
            piece?.takeIf { livelyVoices }?.let { GameSound.PIECE_VOICES[it] } ?: GameSound.moves(pack),
        ),
        HAPTIC_MOVE_MS, // a soft tactile confirmation that accompanies the quiet move sound
        byOpponent,
    )

    // A queen or a rook changing hands gets the heavier capture set; en passant (lively wood pack) keeps its own
    // dedicated cue.
    fun capture(victim: PieceType? = null, enPassant: Boolean = false, byOpponent: Boolean = false) = play(
        when {
            // Checked first, so en passant and the heavy set apply only with lively voices on the
            // wood pack.
            !livelyVoices -> picker.pick(GameSound.captures(pack))
            enPassant -> GameSound.EN_PASSANT
            victim == PieceType.QUEEN || victim == PieceType.ROOK -> picker.pick(GameSound.HEAVY_CAPTURES)
            else -> picker.pick(GameSound.CAPTURES)
        },
        HAPTIC_CAPTURE_MS, // slightly firmer than a quiet move, without punishing repeated play
        byOpponent,
    )

    fun check() = play(GameSound.CHECK)

    fun castle(byOpponent: Boolean = false) = play(GameSound.CASTLE, HAPTIC_MOVE_MS, byOpponent)

    /**
     * A fresh knight voice for the settings sample, so a learner can feel live-vs-steady before leaving the screen or
     * starting a game.
     */
    fun previewLively() = play(picker.pick(GameSound.PIECE_VOICES.getValue(PieceType.KNIGHT)))

    /** Audible sample of a pack: one of its move sounds, then shortly after one of its capture sounds. */
    fun previewPack(choice: SoundPack) {
        play(picker.pick(GameSound.moves(choice)))
        // The delayed cue goes through play again when it fires, so backgrounding or muting in the
        // 320 ms gap silences it.
        scope.launch {
            delay(PREVIEW_CAPTURE_DELAY_MS)
            play(picker.pick(GameSound.captures(choice)))
        }
    }

    fun uiTap() = play(GameSound.UI_TAP)

    /**
     * A deliberate selection (a theme, a levelled achievement): a milder sibling of the tap for a low-volume
     * mobile UI.
     */
    fun uiSelect() = play(GameSound.SELECT)

    // A practice drill's clean-step cue is a quiet sonic reward only.
    fun correctStep() = play(GameSound.CORRECT_STEP)

    // The earned best-move reveal: a small confirmation cue.
    fun hint() = play(GameSound.HINT)

    // A faint tick inside the final seconds, only with lively sounds on.
    fun clockTick() { if (lively) play(GameSound.TIMER_TICK) }

    /**
     * Plays the result cue. When the game ended on time and lively sounds are on, the flag-fall thud plays first
     * and the result cue follows after a short pause.
     */
    fun gameOver(outcome: GameOutcome, byFlag: Boolean = false) {
        // Without lively sounds a flag fall gets no thud; the result cue plays at once.
        if (byFlag && lively) {
            play(GameSound.FLAG_FALL)
            scope.launch {
                delay(FLAG_OUTCOME_DELAY_MS)
                playOutcome(outcome)
            }
            // Returning here keeps the result cue from also playing immediately.
            return
        }
        playOutcome(outcome)
    }

    private fun playOutcome(outcome: GameOutcome) {
        when (outcome) {
            GameOutcome.WIN -> win()
            GameOutcome.LOSE -> lose()
            GameOutcome.DRAW -> draw()
        }
    }

    fun promote() = play(GameSound.PROMOTE, 20)

    fun illegal() = play(GameSound.ILLEGAL)

    fun gameStart() = play(GameSound.GAME_START)

    fun win() = play(GameSound.WIN)

    // The checkmate sting; it also opens the [mateWin] cue.
    fun mate() = play(GameSound.MATE_SHATTER)

    fun lose() = play(GameSound.LOSE)

    /**
     * The win-by-checkmate cue, as one gesture: the king breaks ([mate]), then the WIN melody. Used when the
     * human side delivered mate.
     */
    fun mateWin() {
        play(GameSound.MATE_SHATTER)
        // WIN follows the shatter by 500 ms and re-checks every gate when it fires.
        scope.launch {
            delay(MATE_WIN_DELAY_MS)
            play(GameSound.WIN)
        }
    }

    fun draw() = play(GameSound.DRAW)

    /** Puzzle feedback: a rewarding cue for a solve, and a soft one for a miss. */
    fun puzzleSolved() = play(if (pack == SoundPack.WOOD) GameSound.PUZZLE_SOLVED else picker.pick(GameSound.SOLVED))

    fun puzzleFailed() = play(if (pack == SoundPack.WOOD) GameSound.PUZZLE_FAILED else GameSound.WRONG_SOFT)

    fun levelUp() = play(GameSound.LEVEL_UP)

    fun streakMilestone() = play(GameSound.STREAK)

    fun timerTick() = play(GameSound.TIMER_TICK)

    fun timerOut() = play(GameSound.TIMER_OUT)

    /**
     * Full move-applied cue, one place the board can call so capture, check, and en passant stay
     * mutually exclusive — the precedence logic lives in [MoveSoundCue].
     */
    fun onMove(before: GameState, mv: Move, after: GameState, humanSide: Color? = null) {
        // MoveSoundCue picks exactly one kind, so a move never plays two cues.
        val cue = MoveSoundCue.of(before, mv, after, humanSide)
        when (cue.kind) {
            MoveSoundKind.MOVE -> move(cue.piece, cue.byOpponent)
            MoveSoundKind.CAPTURE -> capture(cue.victim, cue.enPassant, cue.byOpponent)
            MoveSoundKind.CASTLE -> castle(cue.byOpponent)
            MoveSoundKind.PROMOTE -> promote()
            // Only the human side finishing gets the shatter-to-win cue; an opponent mate, or a game with no
            // human side, plays the plain mate cue.
            MoveSoundKind.MATE ->
                if (humanSide != null && !cue.byOpponent) mateWin() else mate()
            // Stalemate deals no checkmate — the same dull, non-fanfare cue as an agreed draw.
            MoveSoundKind.GAME_OVER -> draw()
            MoveSoundKind.CHECK -> check()
        }
    }

    fun release() {
        // Cancelling the scope first stops the settings collection and any pending delayed cue
        // before the pool is released.
        scope.cancel()
        runCatching { pool.release() }
    }

    private fun play(sound: GameSound, hapticMs: Int = 0, byOpponent: Boolean = false) {
        // Nothing plays until at least one sample reports a successful load.
        if (!loaded) return
        // Sound disabled, backgrounded or media-silenced returns before the haptic, so move
        // vibration never fires without audible sound.
        if (!enabled || !foreground || isSilenced()) return
        // The haptic fires before the ids lookup and the gain check, so a cue whose sample failed
        // to load, or a slider at 0, still vibrates.
        if (hapticMs > 0 && moveHaptics) vibrate(hapticMs)
        synchronized(ids) { ids[sound] }?.let { id ->
            // Scale this effect's mastering level by the global slider, clamped to SoundPool's 0..1 range.
            val gain = volume * sound.gain
            val scaled = gain.coerceIn(0f, 1f)
            // A silent play returns here, before the gate, so it never reaches gate.admit.
            if (scaled <= 0f) return
            if (!gate.admit(sound.priority, sound.decorative, SystemClock.uptimeMillis())) return
            // Sounds flagged for jitter vary their playback rate; otherwise they play at normal speed.
            val rate = if (sound.jitter) picker.jitterRate(byOpponent && lively) else 1f
            // Same level on both channels, loop 0 means play once, and the sound's priority
            // doubles as SoundPool's stream priority.
            runCatching { pool.play(id, scaled, scaled, sound.priority, 0, rate) }
        }
    }

    private fun isSilenced(): Boolean {
        // ringerMode is deliberately NOT consulted: it governs notifications/ringtone, and on many phones the
        // media stream is still audible when it reads SILENT/VIBRATE. Media volume alone is the gate.
        val streamVolume = runCatching { audio?.getStreamVolume(AudioManager.STREAM_MUSIC) }.getOrNull()
        // streamVolume is null when there is no AudioManager or the query throws.
        return !SoundPolicy.audible(streamVolume)
    }

    private fun vibrate(ms: Int) {
        val v = vibrator ?: return
        runCatching {
            v.vibrate(VibrationEffect.createOneShot(ms.toLong(), HAPTIC_AMPLITUDE))
        }
    }

    /**
     * Per-piece voices and the special capture sets exist only for the wood pack with lively on.
     */
    private val livelyVoices: Boolean
        get() = lively && pack == SoundPack.WOOD

    // Resolved once, then memoized; null when the device reports no vibrator.
    private val vibrator: Vibrator? by lazy {
        val resolved = runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val vm = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager
                vm?.defaultVibrator
            } else {
                @Suppress("DEPRECATION")
                context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
            }
        }.getOrNull()
        // A device reporting no vibrator yields null, making vibrate a no-op.
        resolved?.takeIf { it.hasVibrator() }
    }

    private companion object {
        const val HAPTIC_MOVE_MS = 12
        const val HAPTIC_CAPTURE_MS = 20
        /**
         * VibrationEffect amplitude runs 1..255.
         */
        const val HAPTIC_AMPLITUDE = 70
        // Let the result cue open after the flag-fall beat rather than layering them concurrently.
        const val FLAG_OUTCOME_DELAY_MS = 450L
        const val MATE_WIN_DELAY_MS = 500L
        const val PREVIEW_CAPTURE_DELAY_MS = 320L
        // Maximum number of simultaneous SoundPool streams.
        const val MAX_STREAMS = 4
    }
}
