/*
 * Exposes the stored game settings to the settings screen as a state flow and turns each user
 * change into a repository write launched on the view model's scope. Some setters also record an
 * analytics event, play a sound or haptic preview, re-sync push registration, push a preference to
 * the server or reschedule course reminders. Work outside the launched block runs at once, without
 * waiting for the value to be stored. The two reminder setters read the other reminder field from
 * ui, so they depend on the flow having already emitted the stored settings.
 */
package app.garnerio.chess960.ui.screens.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.garnerio.chess960.analytics.AnalyticsTracker
import app.garnerio.chess960.core.MusicTheme
import app.garnerio.chess960.core.SoundPack
import app.garnerio.chess960.core.SoundPlayer
import app.garnerio.chess960.data.CharacterRepository
import app.garnerio.chess960.data.GameSettings
import app.garnerio.chess960.data.SettingsRepository
import app.garnerio.chess960.data.course.CourseReminderScheduler
import app.garnerio.chess960.data.online.OnlineRepository
import app.garnerio.chess960.push.CallPushRepository
import app.garnerio.chess960.ui.components.BoardTheme
import app.garnerio.chess960.ui.components.KingHighlight
import app.garnerio.chess960.ui.components.NotationStyle
import app.garnerio.chess960.ui.theme.ThemeMode
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val settings: SettingsRepository,
    private val characters: CharacterRepository,
    private val online: OnlineRepository,
    private val courseReminders: CourseReminderScheduler,
    private val tracker: AnalyticsTracker,
    private val soundPlayer: SoundPlayer,
    private val callPush: CallPushRepository,
) : ViewModel() {
    /**
     * Eagerly starts collecting as soon as the view model is built. Until the repository's first
     * emission, ui.value holds the GameSettings() defaults.
     */
    val ui: StateFlow<GameSettings> = settings.settings.stateIn(viewModelScope, SharingStarted.Eagerly, GameSettings())
    /**
     * Built once when the view model is created, by mapping each character to its id, name and
     * emoji.
     */
    val commentators =
        characters.all().map { CommentatorOption(it.id, it.name, it.emoji) }

    /** Stores the default locally, then pushes it to the server; server failures are ignored. */
    fun setHideGamesDefault(hide: Boolean) {
        viewModelScope.launch {
            settings.setHideGamesDefault(hide)
            // The session returned by ensureSession is passed to the push call. If ensureSession
            // throws, the push is skipped and the error is dropped. The local write above has
            // already finished by then.
            runCatching {
                val s = online.ensureSession()
                online.pushHideGamesDefault(s, hide)
            }
        }
    }
    fun setThemeMode(value: ThemeMode) {
        viewModelScope.launch { settings.setThemeMode(value) }
        tracker.track("settings_changed", mapOf("key" to "theme"))
    }
    fun setBoardTheme(value: BoardTheme) {
        viewModelScope.launch { settings.setBoardTheme(value) }
        tracker.track("settings_changed", mapOf("key" to "board_theme"))
    }
    fun setReduceAnimations(value: Boolean) { viewModelScope.launch { settings.setReduceAnimations(value) } }
    fun setKingHighlight(level: KingHighlight) {
        viewModelScope.launch { settings.setKingHighlight(level) }
    }
    fun setLastMoveArrow(value: Boolean) { viewModelScope.launch { settings.setLastMoveArrow(value) } }
    fun setCommentaryEnabled(value: Boolean) { viewModelScope.launch { settings.setCommentaryEnabled(value) } }
    fun setCommentaryLearnOnly(value: Boolean) {
        viewModelScope.launch { settings.setCommentaryLearnOnly(value) }
    }
    fun setCommentator(id: String) { viewModelScope.launch { settings.setCommentator(id) } }
    fun setCallAlerts(value: Boolean) {
        // sync is called only after setCallAlerts has returned, in the same coroutine.
        viewModelScope.launch {
            settings.setCallAlerts(value)
            callPush.sync() // re-sync push registration right away
        }
        tracker.track("settings_changed", mapOf("key" to "call_alerts"))
    }
    fun setAutoUpdateCheck(value: Boolean) {
        viewModelScope.launch { settings.setAutoUpdateCheck(value) }
        tracker.track("settings_changed", mapOf("key" to "auto_update"))
    }
    fun setAnalyticsEnabled(value: Boolean) {
        // Track the change itself first, then apply it.
        tracker.track("settings_changed", mapOf("key" to "analytics"))
        viewModelScope.launch { settings.setAnalyticsEnabled(value) }
        // This runs right away, not inside the launch, so the tracker learns of the new state
        // before the write may have finished. Because of that ordering, switching analytics off
        // still reports its own event.
        tracker.onEnabledChanged(value)
    }
    fun resetAnalyticsId() = tracker.resetId()
    /** Records the newly selected locale tag. */
    fun onLanguageSwitched(tag: String) {
        tracker.track("lang_switched", mapOf("to" to tag))
    }
    fun setSoundEnabled(value: Boolean) { viewModelScope.launch { settings.setSound(value) } }
    fun setSoundVolume(value: Float) {
        // The sample plays only after the new volume has been stored, in the same coroutine.
        viewModelScope.launch {
            settings.setSoundVolume(value)
            soundPlayer.move() // play a sample at the newly picked level
        }
    }
    fun setSoundPack(value: SoundPack) {
        viewModelScope.launch { settings.setSoundPack(value) }
        // The pack is handed to the preview directly, so it does not matter that the launched
        // write may not have run yet.
        soundPlayer.previewPack(value) // hear the new pack immediately, not on the next move
        tracker.track("settings_changed", mapOf("key" to "sound_pack"))
    }
    fun setMusic(value: Boolean) {
        viewModelScope.launch { settings.setMusic(value) }
        tracker.track("settings_changed", mapOf("key" to "music"))
    }
    fun setMusicVolume(value: Float) { viewModelScope.launch { settings.setMusicVolume(value) } }
    fun setMusicTheme(value: MusicTheme) {
        viewModelScope.launch { settings.setMusicTheme(value) }
    }
    fun setMoveHaptics(value: Boolean) {
        viewModelScope.launch {
            settings.setMoveHaptics(value)
            // Only enabling plays a move. Turning haptics off gives no feedback.
            if (value) soundPlayer.move() // feel the moment haptics come on
        }
    }
    fun setSoundLively(value: Boolean) {
        viewModelScope.launch {
            settings.setSoundLively(value)
            // Like haptics, the preview plays only when the option is switched on.
            if (value) soundPlayer.previewLively() // experience what "lively" sounds like
        }
    }
    fun setFlowTimerEnabled(value: Boolean) { viewModelScope.launch { settings.setFlowTimer(value) } }

    /**
     * The step duration in milliseconds is passed through unchanged; nothing here clamps it.
     */
    fun setSolutionStepMs(value: Long) { viewModelScope.launch { settings.setSolutionStepMs(value) } }
    fun setMoveQuality(value: Boolean) { viewModelScope.launch { settings.setMoveQuality(value) } }
    fun setMentorPostHints(value: Boolean) {
        viewModelScope.launch { settings.setMentorPostHints(value) }
        tracker.track("settings_changed", mapOf("key" to "mentor_post_hints"))
    }
    fun setMoveNotation(value: NotationStyle) { viewModelScope.launch { settings.setMoveNotation(value) } }
    fun setCourseReminderEnabled(value: Boolean) {
        viewModelScope.launch {
            settings.setCourseReminderEnabled(value)
            // The minute is read from ui after the flag is stored. It is the last stored minute,
            // or the GameSettings default if the flow has not emitted yet.
            courseReminders.schedule(value, ui.value.courseReminderMinute)
        }
    }
    fun setCourseReminderMinute(value: Int) {
        viewModelScope.launch {
            settings.setCourseReminderMinute(value)
            // The new minute is passed directly rather than read back from ui, because ui may not
            // yet reflect the value just stored. The enabled flag still comes from ui.value.
            courseReminders.schedule(ui.value.courseReminderEnabled, value)
        }
    }
}
