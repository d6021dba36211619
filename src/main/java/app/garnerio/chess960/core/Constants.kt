/*
 * Holds the fixed numbers and strings the rest of the app reads, grouped by feature. Most entries
 * are compile-time const values, which are inlined at each use, so callers pick up a change only
 * when they are recompiled. The entries declared as val are collections or values computed at
 * runtime. SERVER_BASE_URL reads the garnerio.server system property once, when Constants is first
 * initialized. The analytics batch URL, the update manifest URL and the update host set are built
 * from it, while the other server URLs are fixed constants.
 */
package app.garnerio.chess960.core

/**
 * App-wide app/UI/network constants, centralized to avoid magic numbers.
 */
object Constants {
    // ── Engine analysis ──────────────────────────────────────────────────
    const val ANALYSIS_MOVETIME_MS = 250L
    /**
     * The engine's own move search gets 400 ms, longer than the 250 ms given to analysis and to
     * live evaluation.
     */
    const val ENGINE_MOVE_MOVETIME_MS = 400L
    const val ENGINE_HASH_MB = 32
    const val LIVE_EVAL_MOVETIME_MS = 250L
    /**
     * The live-evaluation timeout is 32 times LIVE_EVAL_MOVETIME_MS, since 8,000 / 250 = 32.
     */
    const val LIVE_EVAL_TIMEOUT_MS = 8_000L
    const val LIVE_EVAL_FAILURE_LIMIT = 2
    const val MENTOR_LADDER_STEP = 50
    const val ENGINE_BATTERY_PAUSE_PERCENT = 20 // pause continuous analysis below this
    const val COMMENTARY_MIN_GAP_PLIES = 4
    const val COMMENTARY_DISPLAY_MS = 3_500L
    const val DEFAULT_COMMENTATOR = "pesha"
    const val REPLY_DELAY_MS = 350L

    // ── Adaptive engine ──────────────────────────────────────────────────
    const val ADAPTIVE_CP_PER_STEP = 150
    const val ADAPTIVE_DEAD_BAND_CP = 60
    const val ADAPTIVE_DEFAULT_RATING = 1000
    const val ADAPTIVE_K = 100
    const val ADAPTIVE_MATE_CP = 1000
    const val ADAPTIVE_MAX_STEPS_PER_MOVE = 2
    const val ADAPTIVE_MAX_SWING = 400
    const val ADAPTIVE_SPEAK_EVERY = 100

    // ── Hint categories ──────────────────────────────────────────────────
    const val HINT_NOVICE_DEPTH = 6
    /**
     * Search depth rises by 6 per hint category, giving 6, 12 and 18; the top category sets a
     * depth but no skill value.
     */
    const val HINT_NOVICE_SKILL = 3
    const val HINT_SPEC_DEPTH = 12
    const val HINT_SPEC_SKILL = 12
    const val HINT_PRO_DEPTH = 18

    // ── Ratings ──────────────────────────────────────────────────────────
    const val DEFAULT_DISPLAY_RATING = 1500
    /**
     * Through AnalyticsEvents.ratingBand, this starting rating reports as "1000-1199", and the
     * 1500 of DEFAULT_DISPLAY_RATING reports as "1400-1599"; ADAPTIVE_DEFAULT_RATING shares the
     * 1000 value.
     */
    const val PUZZLE_START_RATING = 1000
    const val ELO_DIVISOR = 400.0
    const val ELO_K_PLAYER = 32.0
    /**
     * In the standard Elo update, the change is K times the gap between actual and expected score,
     * so the puzzle factor moves a rating half as far as the player factor for the same result.
     */
    const val ELO_K_PUZZLE = 16.0

    // ── Chess960 ─────────────────────────────────────────────────────────
    const val SP_COUNT = 960
    /**
     * In the standard Chess960 numbering, SP numbers run from 0 to 959, one for each of the
     * SP_COUNT positions, which leaves -1 free as the "none" marker in GameHandoff.
     */
    const val CLASSIC_SP = 518 // start position number of standard chess

    // ── Clock / time controls ────────────────────────────────────────────
    const val CLOCK_TICK_MS = 100L
    /**
     * ClockTickCue.tickSecond gives a second only inside this window. 10,000 ms yields 10, 9,001
     * ms rounds up to 10 and 1 ms gives 1, while 10,001 ms and 0 ms give null.
     */
    const val CLOCK_TICK_SOUND_MS = 10_000L
    const val LOW_TIME_THRESHOLD_MS = 20_000L
    const val MS_IN_SECOND = 1000L
    const val CUSTOM_MINUTES_MIN = 1
    const val CUSTOM_MINUTES_MAX = 180
    const val CUSTOM_INCREMENT_MIN = 0
    const val CUSTOM_INCREMENT_MAX = 60
    /**
     * This is a val rather than a const because a list of TimeControl objects cannot be a
     * compile-time constant; it holds three entries.
     */
    val MATCHMAKING_TIME_CONTROLS = listOf(
        TimeControl(300, 3),
        TimeControl(600, 5),
        TimeControl(900, 10),
    )

    // ── Board geometry / animation ───────────────────────────────────────
    const val KING_PULSE_MS = 650
    /** Total travel duration for the piece glide. */
    const val MOVE_ANIMATION_MS = 220
    const val CAPTURE_ANIMATION_MS = 600
    const val MATE_ANIMATION_MS = 800
    // Reduced durations applied when the user's Animation speed setting is Short.
    const val CAPTURE_ANIMATION_SHORT_MS = 180
    const val MATE_ANIMATION_SHORT_MS = 300
    const val ARROW_FADE_MS = 150
    const val ARROW_ARC_FRAC = 0.22f
    const val ARROW_ARC_MAX_FRAC = 0.27f
    const val ARROW_DOT_FRAC = 0.7f
    const val ARROW_GAP_FRAC = 0.06f
    const val ARROW_HEAD_HALF_FRAC = 0.13f
    const val ARROW_HEAD_LEN_FRAC = 0.22f
    const val ARROW_STROKE_FRAC = 0.05f
    const val CAPTURED_GROUP_GAP_DP = 3
    const val CAPTURED_OVERLAP_DP = 5
    const val CAPTURED_PIECE_DP = 14
    const val EVAL_BAR_ANIM_MS = 300
    const val EVAL_BAR_GAP_DP = 4
    const val EVAL_BAR_SCALE_CP = 400
    const val EVAL_BAR_WIDTH_DP = 8
    const val UNDO_COIN_FLIGHT_MS = 450
    const val UNDO_COIN_FRESH_MS = 1500L
    const val UNDO_COIN_GLINT_MS = 260
    const val UNDO_COIN_TABLET_MIN_DP = 600
    const val QR_SIZE_PX = 512
    const val PERCENT = 100

    // ── Sound ────────────────────────────────────────────────────────────
    const val SOUND_VOLUME_DEFAULT = 0.45f   // sound FX default
    const val MUSIC_VOLUME_DEFAULT = 0.15f   // background-music default
    const val SOUND_VOLUME_UPGRADE_DEFAULT = 0.70f
    /**
     * With 20 steps on a 0 to 1 scale, each step is 0.05, so the defaults above fall on steps 9
     * and 3 and the upgrade default on step 14.
     */
    const val SOUND_VOLUME_STEPS = 20
    const val SOUND_OVERLAP_MS = 120L

    // ── Flow ─────────────────────────────────────────────────────────────
    val FLOW_STREAK_MILESTONES = setOf(5, 10, 20)
    const val FLOW_AUTO_ADVANCE_MS = 1_200L
    const val FLOW_SOLUTION_OPEN_MS = 1_200L
    const val FLOW_REVIEW_ADVANCE_MS = 4_000L
    const val FLOW_SUCCESS_ANIM_MS = 420
    /** Flow solve timer turns "urgent" below this much remaining. */
    const val FLOW_TIMER_WARN_MS = 5_000L
    /** Feature flag: horizontal swipe on the Flow board as a "next puzzle" gesture. */
    const val FLOW_SWIPE_NEXT_ENABLED = false
    const val FLOW_COURSE_AVOID_DAYS = 60

    // ── Solution replay ──────────────────────────────────────────────────
    const val SOLUTION_REPLAY_STEP_DEFAULT_MS = 2000L
    /**
     * The default of 2,000 ms and the bounds of 500 and 4,000 ms are all multiples of the 500 ms
     * grid, which gives eight selectable gaps from 500 to 4,000 ms.
     */
    const val SOLUTION_REPLAY_STEP_MIN_MS = 500L
    const val SOLUTION_REPLAY_STEP_MAX_MS = 4000L
    /** The auto-replay gap's smallest granularity step. */
    const val SOLUTION_REPLAY_STEP_GRID_MS = 500L

    // ── Course ───────────────────────────────────────────────────────────
    const val COURSE_DAY_PUZZLES = 30
    /**
     * COURSE_DAY_PUZZLES times COURSE_TOTAL_DAYS gives 30 × 1,000 = 30,000 puzzle slots across the
     * whole course.
     */
    const val COURSE_TOTAL_DAYS = 1000
    const val COURSE_PLAN_ASSET = "course/course-1000.json"
    const val COURSE_TAXONOMY_ASSET = "course/taxonomy-i18n.json"
    const val COURSE_REMINDER_DEFAULT_ENABLED = true
    const val COURSE_REMINDER_DEFAULT_MINUTE = 1140 // minute of the day (19:00)

    // ── Assets ───────────────────────────────────────────────────────────
    const val DEEPLINE_DIR = "deepline"
    const val DEEPLINE_INDEX_ASSET = "deepline/index.json"
    const val ASYM_ASSET = "asym/asym_rating_min.csv"
    const val ASYM_ENCYCLOPEDIA_ASSET = "asym/asym_encyclopedia.json"
    const val ASYM_SCREEN_ASSET = "asym/asym_screen.bin"
    const val ASYM_SETUP_TOP = 12
    const val BALANCE_ASSET = "balance/sp_balance_min.csv"
    const val BALANCE_DESC_DIR = "balance/desc"
    const val FIRSTMOVE_ASSET = "firstmove/first_moves.json"
    const val RELEASE_NOTES_ASSET = "release_notes.json"
    const val PACKS_DIR = "packs"
    const val PACKS_MANIFEST_ASSET = "puzzles/packs.json"
    const val PACKS_CACHE_MAX = 3

    // ── Review prompt ────────────────────────────────────────────────────
    const val REVIEW_COOLDOWN_DAYS = 30
    const val REVIEW_DELAY_MS = 1800L
    const val REVIEW_MAX_PROMPTS = 3
    const val REVIEW_MIN_WINS = 2

    // ── About ────────────────────────────────────────────────────────────
    const val ABOUT_HISTORY_LIMIT = 4
    const val PUBLISHER_NAME = "Jane Doe"
    const val CONTACT_EMAIL = "contact@app-server.example"

    // ── Network ──────────────────────────────────────────────────────────
    /** The system property garnerio.server (e.g. http://127.0.0.1:8960, the same setting as
     *  OnlineRepository's) or the app server; the update manifest and analytics follow it. */
    val SERVER_BASE_URL = System.getProperty("garnerio.server") ?: "https://app-server.example"
    const val SERVER_WS_BASE = "wss://app-server.example"
    const val WEB_ORIGIN = "https://app-server.example"
    const val ACCOUNT_APP_PATH = "/account?app=1"
    const val CHALLENGE_URL_BASE = "https://app-server.example/c/"
    const val LEGAL_URL = "https://app-server.example/legal"
    const val PRIVACY_URL = "https://app-server.example/privacy"
    const val SUPPORT_URL = "https://app-server.example/support"
    const val TERMS_URL = "https://app-server.example/terms"
    const val UNDO_CHESS_URL = "https://app-server.example/undo-chess"
    const val PACKS_BASE_URL = "https://app-server.example/packs/"
    const val REMOTE_CONFIG_URL = "https://app-server.example/api/v1/config"
    const val REMOTE_CONFIG_DEFAULT_TTL_SECONDS = 3600
    const val HTTP_TIMEOUT_MS = 10000
    const val ARENA_HEARTBEAT_MS = 10000L

    // ── Online play ──────────────────────────────────────────────────────
    const val ONLINE_REASON_ABANDONED = "abandoned"
    const val ONLINE_REASON_CHECKMATE = "checkmate"
    const val ONLINE_REASON_DRAW_AGREED = "draw_agreed"
    const val ONLINE_REASON_MATERIAL = "insufficient_material"
    const val ONLINE_REASON_REPETITION = "repetition"
    const val ONLINE_REASON_RESIGN = "resign"
    const val ONLINE_REASON_SEVENTY_FIVE = "seventy_five_moves"
    const val ONLINE_REASON_STALEMATE = "stalemate"
    const val ONLINE_REASON_TIMEOUT = "timeout"
    const val ONLINE_RECONNECT_DELAY_MS = 2000L
    const val ONLINE_STATUS_OVER = "over"
    const val ONLINE_WS_PING_MS = 15000L

    // ── Analytics ────────────────────────────────────────────────────────
    val ANALYTICS_BATCH_URL = "$SERVER_BASE_URL/api/stats/batch"
    const val ANALYTICS_ID_HEADER = "X-RS-Analytics-Id"
    const val ANALYTICS_BACKOFF_MINUTES = 5L
    const val ANALYTICS_BATCH_SIZE = 500
    /**
     * Ten batches of 500 events make 5,000, the same as ANALYTICS_QUEUE_MAX.
     */
    const val ANALYTICS_MAX_BATCHES_PER_RUN = 10
    const val ANALYTICS_QUEUE_MAX = 5000
    const val ANALYTICS_SESSION_GAP_MS = 30000L
    const val ANALYTICS_UPLOAD_INTERVAL_MINUTES = 240L

    // ── App update ───────────────────────────────────────────────────────
    val UPDATE_MANIFEST_URL = "$SERVER_BASE_URL/app/update.json"
    /**
     * Holds a single element, the host part of SERVER_BASE_URL without scheme or port; a property
     * value that java.net.URI cannot parse throws while Constants is being initialized.
     */
    val UPDATE_HOSTS = setOf(java.net.URI(SERVER_BASE_URL).host)
    const val UPDATE_APK_NAME = "royal-shuffle-update.apk"
    const val UPDATE_CHECK_INTERVAL_MS = 21_600_000L // 6 h
    /**
     * This is the standard MIME type for Android package files.
     */
    const val APK_MIME_TYPE = "application/vnd.android.package-archive"
}
