package app.garnerio.rules.flow

/**
 * Flow tuning knobs. All durations are milliseconds.
 */
object FlowTuning {

    // ── Theme-rotation window ──
    const val ROTATION_WINDOW = 10
    const val ROTATION_MIN_GROUPS = 5
    const val SAME_GROUP_MAX_STREAK = 2

    // ── Difficulty-type window ──
    const val TYPE_WINDOW = 3

    // ── LRU puzzle memory ──
    const val LRU_SIZE = 500

    // ── Comfort puzzle cadence + easy-zone depth ──
    const val COMFORT_EVERY = 7
    const val COMFORT_DEEP = 250
    const val COMFORT_NEAR = 150
    const val FAIL_STREAK_COMFORT = 3

    // ── Continuous rating ──
    const val START_RATING = 900
    /**
     * Floor sits 400 points below START_RATING, which is 25 steps of DELTA_FAIL or 50 steps of the
     * -8 penalties.
     */
    const val MIN_RATING = 500
    const val DELTA_MAX = 30
    const val DELTA_FAST = 24
    const val DELTA_SLOW = 8
    const val DELTA_FAIL = -16
    const val DELTA_REVEAL = -8
    const val DELTA_SKIP = -8
    const val DELTA_TIMEOUT = -8

    // ── Rating band → difficulty tier ──
    const val BAND_LOW = 100
    const val BAND_HIGH = 150
    const val BAND_EMPTY_SLACK = 120

    // ── Per-move timer ──
    const val TIMER_FACTOR = 2.0
    /**
     * Timer bounds are milliseconds, so the range is 25 s to 90 s.
     */
    const val TIMER_MIN_MS = 25_000L
    const val TIMER_MAX_MS = 90_000L

    // ── Speed baseline for the fast / slow rating signal ──
    const val FAST_BASE_MS = 8_000L
    const val FAST_CAP_MS = 60_000L
    const val FAST_PER_PLY_MS = 6_214L
}
