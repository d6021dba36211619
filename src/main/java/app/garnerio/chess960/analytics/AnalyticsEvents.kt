package app.garnerio.chess960.analytics

/**
 * Analytics event names and parameter keys, kept in one place so a typo
 * can't silently misname an event.
 *
 * Parameters are plain strings/numbers only.
 */
object AnalyticsEvents {
    /**
     * Band width. Changing it re-buckets every rating_band value, so new bands won't line up with
     * ones already recorded.
     */
    private const val RATING_BAND_STEP = 200

    /**
     * The string values are what gets recorded. Renaming a Kotlin constant is harmless, but
     * editing a value starts a separate event.
     */
    const val ONBOARDING_STARTED = "onboarding_started"
    const val ONBOARDING_COMPLETED = "onboarding_completed"
    const val GAME_STARTED = "game_started"
    const val GAME_FINISHED = "game_finished"
    const val HINT_TAKEN = "hint_taken"
    const val ANALYSIS_OPENED = "analysis_opened"
    const val COURSE_DAY_STARTED = "course_day_started"
    const val COURSE_DAY_COMPLETED = "course_day_completed"
    const val MENTOR_GAME_STARTED = "mentor_game_started"
    const val MENTOR_GAME_FINISHED = "mentor_game_finished"
    const val MENTOR_MOVE_QUALITY = "mentor_move_quality"
    const val MENTOR_SHARE_USED = "mentor_share_used"
    const val MENTOR_UNDO = "mentor_undo"
    const val PUZZLE_ATTEMPTED = "puzzle_attempted"
    const val PUZZLE_SOLVED = "puzzle_solved"
    const val PUZZLE_FAILED = "puzzle_failed"
    const val REMINDER_FIRED = "reminder_fired"
    const val REMINDER_OPENED = "reminder_opened"
    const val SHARE_USED = "share_used"
    const val LANG_SWITCHED = "lang_switched"
    const val SETTINGS_CHANGED = "settings_changed"

    // ── Flow mode ───────────────────────────────────────────────────────
    // Session summaries plus per-puzzle results, never a per-move stream.
    const val FLOW_SESSION_START = "flow_session_start"
    /**
     * Sent once per finished puzzle through FlowAnalytics.puzzleResult, between the session start
     * and end events.
     */
    const val FLOW_PUZZLE_RESULT = "flow_puzzle_result"
    const val FLOW_SESSION_END = "flow_session_end"

    // ── In-app update ───────────────────────────────────────────────────
    const val APP_UPDATE_PROMPTED = "app_update_prompted"
    const val APP_UPDATE_ACCEPTED = "app_update_accepted"
    const val APP_UPDATE_RESUMED = "app_update_resumed"

    const val REVIEW_PROMPTED = "review_prompted"

    /** Coarse 200-wide rating bucket, e.g. "1400-1599". */
    fun ratingBand(rating: Int): String {
        // Integer division truncates toward zero: 1450 / 200 = 7, times 200 is 1400, giving
        // "1400-1599". Ratings from -199 to -1 also land in "0-199".
        val floor = rating / RATING_BAND_STEP * RATING_BAND_STEP
        return "$floor-${floor + RATING_BAND_STEP - 1}"
    }

    /**
     * Values for Param.MODE.
     */
    object Mode {
        const val ENGINE = "engine"
        const val LOCAL = "local"
        const val ONLINE = "online"
        const val SPARRING = "sparring"
    }

    /**
     * Keys are shared across events, so changing a value here renames that parameter in every
     * event that uses it.
     */
    object Param {
        const val MODE = "mode"
        const val LEVEL = "level"
        const val DAY = "day"
        const val RATING = "rating"
        const val RATING_AVG = "rating_avg"
        const val RESULT = "result"
        const val HINTS_S = "hints_s"
        const val HINTS_N = "hints_n"
        const val HINTS_P = "hints_p"
        const val MOVES = "moves"
        const val SOURCE = "source"
        const val TO = "to"
        // ── Accuracy (ACPL) by review tier ───────────────────────────────
        const val TIER = "tier"
        const val ACPL = "acpl"
        const val BLUNDERS = "blunders"
        const val MISTAKES = "mistakes"
        const val INACCURACIES = "inaccuracies"
        const val CLEAN = "clean"
        const val FAILED = "failed"
        // - rating_band / pack: coarse 200-wide bucket id / content-pack key —
        //   a segment, never an identity.
        const val UNDOS = "undos"
        const val POST_HINTS = "post_hints"
        const val RATING_BAND = "rating_band"
        const val PACK = "pack"
        const val ADAPTIVE = "adaptive"
        // ── Flow mode ───────────────────────────────────────────────────
        const val THEME_GROUP = "theme_group"
        const val TIME_BUCKET = "time"               // elapsed time vs. the fast-solve threshold
        const val DURATION_BUCKET = "duration"       // whole-session length band
        const val SOLVED = "solved"
        const val SKIPPED = "skipped"
        const val GOOD_PLUS = "good_plus"
        const val R_DELTA = "r_delta"                // this-session rating movement band
        const val PLIES = "plies"
        const val TIMER = "timer"                    // move timer "on" / "off"
        // ── In-app update ───────────────────────────────────────────────
        const val KEY = "key"
        const val TRIGGER = "trigger"
    }
}
