/*
 * Keeps the app's user settings in a Jetpack DataStore of Preferences and publishes them as a
 * single Flow of GameSettings. Reads go through one mapping that turns each stored key into a
 * field and fills in a default when the key is absent; enum-like settings are stored by name and
 * decoded by each type's fromName. Writes go through per-setting suspend setters, each running its
 * own dataStore.edit transaction, and each write produces a new settings emission. Boolean setters
 * share a private helper, and numeric setters clamp their input before storing it. Sound volume
 * has a separate one-shot seeding path that only writes while no volume exists yet.
 */
package app.garnerio.chess960.data

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.edit
import app.garnerio.chess960.core.Constants
import app.garnerio.chess960.core.MusicTheme
import app.garnerio.chess960.core.SoundPack
import app.garnerio.chess960.ui.components.BoardTheme
import app.garnerio.chess960.ui.components.FacingMode
import app.garnerio.chess960.ui.components.KingHighlight
import app.garnerio.chess960.ui.components.NotationStyle
import app.garnerio.chess960.ui.theme.ThemeMode
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * One shared instance for the app, so every caller reads and edits the same injected DataStore.
 */
@Singleton
class SettingsRepository @Inject constructor(
    private val dataStore: DataStore<Preferences>,
) {
    /**
     * The companion holds the preference keys. The string passed to each key factory is the stored
     * identity, so renaming one makes existing saved values unreachable and the reader falls back
     * to that field's default.
     */
    companion object {
        /**
         * The sound volume to seed when none is stored yet: a fresh install
         * starts lower (0.45) than an upgrade, which keeps the 0.7 default.
         */
        fun initialSoundVolume(freshInstall: Boolean): Float = if (freshInstall) Constants.SOUND_VOLUME_DEFAULT else Constants.SOUND_VOLUME_UPGRADE_DEFAULT

        /**
         * 24 * 60 = 1440, so setCourseReminderMinute clamps to the range 0..1439.
         */
        private const val MINUTES_IN_DAY = 24 * 60

        /**
         * Each key's factory fixes the stored type. Boolean, float, int and long keys hold plain
         * values; string keys hold either an enum constant's name or, for the commentator, free
         * text.
         */
        private val KEY_AUTO_QUEEN = booleanPreferencesKey("auto_queen")
        private val KEY_CAPTURE_ANIMATIONS = booleanPreferencesKey("capture_animations")
        private val KEY_SOUND = booleanPreferencesKey("sound")
        private val KEY_SOUND_VOLUME = floatPreferencesKey("sound_volume")
        private val KEY_HAPTICS = booleanPreferencesKey("haptics")
        private val KEY_MOVE_HAPTICS = booleanPreferencesKey("move_haptics")
        private val KEY_SOUND_LIVELY = booleanPreferencesKey("sound_lively")
        private val KEY_NOTIFY_MORNING = booleanPreferencesKey("notify_morning")
        private val KEY_NOTIFY_EVENING = booleanPreferencesKey("notify_evening")
        private val KEY_NOTIFY_ARENA = booleanPreferencesKey("notify_arena")
        /**
         * Holds KingHighlight.name as written by setKingHighlight. The reader passes it, or null
         * when unset, to KingHighlight.fromName.
         */
        private val KEY_KING_HIGHLIGHT = stringPreferencesKey("king_highlight")
        private val KEY_LAST_MOVE_ARROW = booleanPreferencesKey("last_move_arrow")
        private val KEY_COMMENTARY_ENABLED = booleanPreferencesKey("commentary_enabled")
        private val KEY_COMMENTARY_LEARN_ONLY = booleanPreferencesKey("commentary_learn_only")
        private val KEY_COMMENTATOR = stringPreferencesKey("commentator")
        private val KEY_AUTO_UPDATE_CHECK = booleanPreferencesKey("auto_update_check")
        private val KEY_CALL_ALERTS = booleanPreferencesKey("call_alerts")
        private val KEY_MOVE_NOTATION = stringPreferencesKey("move_notation")
        private val KEY_COURSE_REMINDER_ENABLED = booleanPreferencesKey("course_reminder_enabled")
        /**
         * Minute of the day counted from midnight. For example, 19:30 is stored as 19 * 60 + 30 =
         * 1170.
         */
        private val KEY_COURSE_REMINDER_MINUTE = intPreferencesKey("course_reminder_minute")
        private val KEY_COURSE_REMINDER_ASKED = booleanPreferencesKey("course_reminder_asked")
        private val KEY_ANALYTICS_ENABLED = booleanPreferencesKey("analytics_enabled")
        /**
         * The stored name is "local_facing_mode", which differs from the constant's name. Keep
         * this string unchanged so saved values stay readable.
         */
        private val KEY_FACING_MODE = stringPreferencesKey("local_facing_mode")
        private val KEY_FLOW_ONBOARDING = booleanPreferencesKey("flow_onboarding_done")
        private val KEY_FLOW_TIMER = booleanPreferencesKey("flow_timer")
        /**
         * Replay step length in milliseconds. It is clamped on write but not on read.
         */
        private val KEY_SOLUTION_STEP = longPreferencesKey("solution_step_ms")
        private val KEY_MOVE_QUALITY = booleanPreferencesKey("move_quality_live")
        private val KEY_MENTOR_POST_HINTS = booleanPreferencesKey("mentor_post_hints")
        private val KEY_HIDE_GAMES = booleanPreferencesKey("hide_games_default")
        private val KEY_THEME_MODE = stringPreferencesKey("theme_mode")
        private val KEY_BOARD_THEME = stringPreferencesKey("board_theme")
        private val KEY_REDUCE_ANIMATIONS = booleanPreferencesKey("reduce_animations")
        private val KEY_SOUND_PACK = stringPreferencesKey("sound_pack")
        private val KEY_MUSIC = booleanPreferencesKey("music")
        private val KEY_MUSIC_VOLUME = floatPreferencesKey("music_volume")
        private val KEY_MUSIC_THEME = stringPreferencesKey("music_theme")
        /**
         * Stored as given by setAdaptiveMentorRating, without clamping. The reader yields 0 when
         * nothing has been written.
         */
        private val KEY_ADAPTIVE_MENTOR_RATING = intPreferencesKey("adaptive_mentor_rating")
        /**
         * This key and KEY_REVIEW_LAST_PROMPT are only written together, inside the single edit in
         * recordReviewPrompt.
         */
        private val KEY_REVIEW_PROMPT_COUNT = intPreferencesKey("review_prompt_count")
        private val KEY_REVIEW_LAST_PROMPT = longPreferencesKey("review_last_prompt_ms")
    }

    /**
     * Every emission of dataStore.data is rebuilt into a complete GameSettings. An empty store
     * therefore yields all defaults without writing anything, and any edit made through this class
     * causes a new value. Values are returned as stored, so range rules depend on the setters'
     * clamping.
     */
    val settings: Flow<GameSettings> =
        dataStore.data.map { prefs ->
            GameSettings(
                autoQueen = prefs[KEY_AUTO_QUEEN] ?: false,
                captureAnimations = prefs[KEY_CAPTURE_ANIMATIONS] ?: true,
                sound = prefs[KEY_SOUND] ?: true,
                // 0.7 when nothing is stored; seedSoundVolume writes the
                // install-dependent starting level.
                soundVolume = prefs[KEY_SOUND_VOLUME] ?: Constants.SOUND_VOLUME_UPGRADE_DEFAULT,
                soundPack = SoundPack.fromName(prefs[KEY_SOUND_PACK]),
                // Music defaults off.
                music = prefs[KEY_MUSIC] ?: false,
                musicVolume = prefs[KEY_MUSIC_VOLUME] ?: Constants.MUSIC_VOLUME_DEFAULT,
                musicTheme = MusicTheme.fromName(prefs[KEY_MUSIC_THEME]),
                haptics = prefs[KEY_HAPTICS] ?: true,
                moveHaptics = prefs[KEY_MOVE_HAPTICS] ?: false,
                soundLively = prefs[KEY_SOUND_LIVELY] ?: true,
                notifyMorning = prefs[KEY_NOTIFY_MORNING] ?: true,
                notifyEvening = prefs[KEY_NOTIFY_EVENING] ?: true,
                notifyArena = prefs[KEY_NOTIFY_ARENA] ?: true,
                kingHighlight = KingHighlight.fromName(prefs[KEY_KING_HIGHLIGHT]),
                lastMoveArrow = prefs[KEY_LAST_MOVE_ARROW] ?: true,
                commentaryEnabled = prefs[KEY_COMMENTARY_ENABLED] ?: true,
                commentaryLearnOnly = prefs[KEY_COMMENTARY_LEARN_ONLY] ?: false,
                commentator = prefs[KEY_COMMENTATOR] ?: "pesha",
                autoUpdateCheck = prefs[KEY_AUTO_UPDATE_CHECK] ?: true,
                callAlerts = prefs[KEY_CALL_ALERTS] ?: true,
                moveNotation = NotationStyle.fromName(prefs[KEY_MOVE_NOTATION]),
                courseReminderEnabled = prefs[KEY_COURSE_REMINDER_ENABLED] ?: true,
                // Minute of the day; 19:00 by default.
                courseReminderMinute = prefs[KEY_COURSE_REMINDER_MINUTE] ?: Constants.COURSE_REMINDER_DEFAULT_MINUTE,
                courseReminderAsked = prefs[KEY_COURSE_REMINDER_ASKED] ?: false,
                analyticsEnabled = prefs[KEY_ANALYTICS_ENABLED] ?: true,
                facingMode = FacingMode.fromName(prefs[KEY_FACING_MODE]),
                flowOnboardingDone = prefs[KEY_FLOW_ONBOARDING] ?: false,
                flowTimerEnabled = prefs[KEY_FLOW_TIMER] ?: true,
                solutionStepMs = prefs[KEY_SOLUTION_STEP] ?: Constants.SOLUTION_REPLAY_STEP_DEFAULT_MS,
                moveQuality = prefs[KEY_MOVE_QUALITY] ?: true,
                mentorPostHints = prefs[KEY_MENTOR_POST_HINTS] ?: true,
                hideGamesDefault = prefs[KEY_HIDE_GAMES] ?: false,
                themeMode = ThemeMode.fromName(prefs[KEY_THEME_MODE]),
                boardTheme = BoardTheme.fromName(prefs[KEY_BOARD_THEME]),
                reduceAnimations = prefs[KEY_REDUCE_ANIMATIONS] ?: false,
                adaptiveMentorRating = prefs[KEY_ADAPTIVE_MENTOR_RATING] ?: 0,
                reviewPromptCount = prefs[KEY_REVIEW_PROMPT_COUNT] ?: 0,
                reviewLastPromptMs = prefs[KEY_REVIEW_LAST_PROMPT] ?: 0L,
            )
        }

    /**
     * Each Boolean setter delegates to set, which makes every call its own edit transaction.
     */
    suspend fun setAutoQueen(value: Boolean) = set(KEY_AUTO_QUEEN, value)

    suspend fun setCaptureAnimations(value: Boolean) = set(KEY_CAPTURE_ANIMATIONS, value)

    suspend fun setSound(value: Boolean) = set(KEY_SOUND, value)

    /**
     * Clamped to 0..1 before storing. For example, 1.3 becomes 1.0 and -0.2 becomes 0.0.
     */
    suspend fun setSoundVolume(value: Float) {
        dataStore.edit { it[KEY_SOUND_VOLUME] = value.coerceIn(0f, 1f) }
    }

    /**
     * Stores [initialSoundVolume] as the sound volume, but only when no
     * volume has been stored yet.
     */
    suspend fun seedSoundVolume(freshInstall: Boolean) {
        // The null check happens inside the same edit as the write. A volume already stored by
        // setSoundVolume, or by an earlier seed, is left untouched, so repeated calls write at
        // most once.
        dataStore.edit {
            if (it[KEY_SOUND_VOLUME] == null) {
                it[KEY_SOUND_VOLUME] = initialSoundVolume(freshInstall)
            }
        }
    }

    /**
     * Stores the enum constant's name. Renaming a SoundPack constant changes what
     * SoundPack.fromName receives for older saved values.
     */
    suspend fun setSoundPack(value: SoundPack) {
        dataStore.edit { it[KEY_SOUND_PACK] = value.name }
    }

    suspend fun setMusic(value: Boolean) = set(KEY_MUSIC, value)

    /**
     * Uses the same 0..1 clamp as the sound volume.
     */
    suspend fun setMusicVolume(value: Float) {
        dataStore.edit { it[KEY_MUSIC_VOLUME] = value.coerceIn(0f, 1f) }
    }

    suspend fun setMusicTheme(value: MusicTheme) {
        dataStore.edit { it[KEY_MUSIC_THEME] = value.name }
    }

    suspend fun setHaptics(value: Boolean) = set(KEY_HAPTICS, value)

    suspend fun setMoveHaptics(value: Boolean) = set(KEY_MOVE_HAPTICS, value)

    suspend fun setSoundLively(value: Boolean) = set(KEY_SOUND_LIVELY, value)

    suspend fun setNotifyMorning(value: Boolean) = set(KEY_NOTIFY_MORNING, value)

    suspend fun setNotifyEvening(value: Boolean) = set(KEY_NOTIFY_EVENING, value)

    suspend fun setNotifyArena(value: Boolean) = set(KEY_NOTIFY_ARENA, value)

    suspend fun setKingHighlight(value: KingHighlight) {
        dataStore.edit { it[KEY_KING_HIGHLIGHT] = value.name }
    }

    suspend fun setLastMoveArrow(value: Boolean) = set(KEY_LAST_MOVE_ARROW, value)

    suspend fun setCommentaryEnabled(value: Boolean) = set(KEY_COMMENTARY_ENABLED, value)

    suspend fun setCommentaryLearnOnly(value: Boolean) = set(KEY_COMMENTARY_LEARN_ONLY, value)

    /**
     * Stores any string as given, with no check against known commentators. The reader substitutes
     * "pesha" only when the key is absent.
     */
    suspend fun setCommentator(value: String) {
        dataStore.edit { it[KEY_COMMENTATOR] = value }
    }

    suspend fun setAutoUpdateCheck(value: Boolean) = set(KEY_AUTO_UPDATE_CHECK, value)

    suspend fun setCallAlerts(value: Boolean) = set(KEY_CALL_ALERTS, value)

    /**
     * Stored by name and decoded by NotationStyle.fromName in settings.
     */
    suspend fun setMoveNotation(value: NotationStyle) {
        dataStore.edit { it[KEY_MOVE_NOTATION] = value.name }
    }

    suspend fun setCourseReminderEnabled(value: Boolean) = set(KEY_COURSE_REMINDER_ENABLED, value)

    /**
     * Clamps into one day. For example, 1500 becomes 1439 and -5 becomes 0.
     */
    suspend fun setCourseReminderMinute(value: Int) {
        dataStore.edit { it[KEY_COURSE_REMINDER_MINUTE] = value.coerceIn(0, MINUTES_IN_DAY - 1) }
    }

    /** Marks the one-time reminder offer as asked. */
    suspend fun setCourseReminderAsked() = set(KEY_COURSE_REMINDER_ASKED, true)

    suspend fun setAnalyticsEnabled(value: Boolean) = set(KEY_ANALYTICS_ENABLED, value)

    /**
     * Only ever writes true. No method in this class sets it back to false.
     */
    suspend fun setFlowOnboardingDone() = set(KEY_FLOW_ONBOARDING, true)

    suspend fun setFlowTimer(value: Boolean) = set(KEY_FLOW_TIMER, value)

    /**
     * Clamped between the replay-step minimum and maximum constants, so an out-of-range request
     * stores the nearest bound.
     */
    suspend fun setSolutionStepMs(value: Long) {
        dataStore.edit { it[KEY_SOLUTION_STEP] = value.coerceIn(Constants.SOLUTION_REPLAY_STEP_MIN_MS, Constants.SOLUTION_REPLAY_STEP_MAX_MS) }
    }

    suspend fun setMoveQuality(value: Boolean) = set(KEY_MOVE_QUALITY, value)

    suspend fun setMentorPostHints(value: Boolean) = set(KEY_MENTOR_POST_HINTS, value)

    suspend fun setHideGamesDefault(value: Boolean) = set(KEY_HIDE_GAMES, value)

    /**
     * Theme mode, board theme and facing mode below follow the same pattern: the enum name is
     * written here and decoded by the matching fromName in settings.
     */
    suspend fun setThemeMode(value: ThemeMode) {
        dataStore.edit { it[KEY_THEME_MODE] = value.name }
    }

    suspend fun setBoardTheme(value: BoardTheme) {
        dataStore.edit { it[KEY_BOARD_THEME] = value.name }
    }

    suspend fun setReduceAnimations(value: Boolean) = set(KEY_REDUCE_ANIMATIONS, value)

    suspend fun setFacingMode(value: FacingMode) {
        dataStore.edit { it[KEY_FACING_MODE] = value.name }
    }

    /**
     * Written exactly as passed, including negative or very large values.
     */
    suspend fun setAdaptiveMentorRating(value: Int) {
        dataStore.edit { it[KEY_ADAPTIVE_MENTOR_RATING] = value }
    }

    /** Counts one more review prompt and stores when it was shown. */
    suspend fun recordReviewPrompt(nowMs: Long) {
        // The increment reads and writes within one edit transaction, so overlapping calls each
        // add one. On a store with no count, the first call stores 1.
        dataStore.edit {
            it[KEY_REVIEW_PROMPT_COUNT] = (it[KEY_REVIEW_PROMPT_COUNT] ?: 0) + 1
            it[KEY_REVIEW_LAST_PROMPT] = nowMs
        }
    }

    /**
     * Shared writer for every Boolean key. It overwrites any existing value in a single edit.
     */
    private suspend fun set(key: Preferences.Key<Boolean>, value: Boolean) {
        dataStore.edit { it[key] = value }
    }
}
