/*
 * Builds the three Flow mode analytics events and passes each to AnalyticsTracker.track, returning
 * the Job that call gives back. sessionStart sends the event with no parameters. puzzleResult and
 * sessionEnd turn raw numbers into coarse string buckets through the private helpers. Those
 * helpers keep no state, so the public methods can be called in any order. Counts and plies go out
 * as plain decimal strings, while elapsed time, session length and rating movement are sent only
 * as bucket labels.
 */
package app.garnerio.chess960.analytics

import app.garnerio.rules.flow.FlowEngine
import app.garnerio.rules.flow.FlowOutcome
import kotlinx.coroutines.Job

/**
 * Flow mode telemetry: `session_start` on entry, one `puzzle_result` per
 * finished puzzle, and a single `session_end` summary. No per-move events.
 *
 * All params are coarse buckets (rating band, theme group, time vs. the fast
 * threshold, duration) — no puzzle ids and no free text.
 */
object FlowAnalytics {
    private const val DELTA_BIG = 100
    private const val HALF = 0.5
    private const val MS_IN_MINUTE = 60_000L

    fun sessionStart(tracker: AnalyticsTracker): Job =
        tracker.track(AnalyticsEvents.FLOW_SESSION_START)

    fun sessionEnd(
        tracker: AnalyticsTracker,
        solved: Int,
        failed: Int,
        skipped: Int,
        durationMs: Long,
        ratingDelta: Int,
        timerEnabled: Boolean,
    ): Job = tracker.track(
        AnalyticsEvents.FLOW_SESSION_END,
        mapOf(
            AnalyticsEvents.Param.SOLVED to solved.toString(),
            AnalyticsEvents.Param.FAILED to failed.toString(),
            AnalyticsEvents.Param.SKIPPED to skipped.toString(),
            AnalyticsEvents.Param.DURATION_BUCKET to durationBucket(durationMs),
            AnalyticsEvents.Param.R_DELTA to deltaBucket(ratingDelta),
            AnalyticsEvents.Param.TIMER to if (timerEnabled) "on" else "off",
        ),
    )

    fun puzzleResult(
        tracker: AnalyticsTracker,
        puzzleRating: Int,
        group: String,
        outcome: FlowOutcome,
        elapsedMs: Long,
        plies: Int,
    ): Job = tracker.track(
        AnalyticsEvents.FLOW_PUZZLE_RESULT,
        mapOf(
            AnalyticsEvents.Param.RATING_BAND to AnalyticsEvents.ratingBand(puzzleRating),
            AnalyticsEvents.Param.THEME_GROUP to group,
            AnalyticsEvents.Param.RESULT to outcome.name.lowercase(),
            AnalyticsEvents.Param.PLIES to plies.toString(),
            AnalyticsEvents.Param.TIME_BUCKET to timeBucket(elapsedMs, plies),
        ),
    )

    /** Elapsed time as a percentage band of the fast-solve threshold for this many plies. */
    private fun timeBucket(elapsedMs: Long, plies: Int): String {
        // The threshold is clamped to at least 1 so the division below never divides by zero. For
        // example, a 10,000 ms threshold with 7,000 ms elapsed gives a ratio of 0.7, which lands
        // in "50-100". Exactly 5,000 ms still counts as "0-50" because every upper bound is
        // inclusive.
        val budget = FlowEngine.fastThresholdMs(plies).coerceAtLeast(1)
        val ratio = elapsedMs.toDouble() / budget
        return when {
            ratio <= HALF -> "0-50"
            ratio <= 1.0 -> "50-100"
            ratio <= 2.0 -> "100-200"
            ratio <= 4.0 -> "200-400"
            else -> "400+"
        }
    }

    private fun durationBucket(ms: Long): String {
        // Integer division rounds toward zero to whole minutes, so 179,999 ms becomes 2 minutes
        // and lands in "1-3", and any negative input lands in "0-1".
        val m = ms / MS_IN_MINUTE
        return when {
            m < 1 -> "0-1"
            m < 3 -> "1-3"
            m < 10 -> "3-10"
            m < 30 -> "10-30"
            else -> "30+"
        }
    }

    /**
     * Both edges of the big bands are inclusive, so -100 is "down-big", 99 is "up" and 100 is
     * "up-big"; only an exact 0 is "flat".
     */
    private fun deltaBucket(delta: Int): String = when {
        delta <= -DELTA_BIG -> "down-big"
        delta < 0 -> "down"
        delta == 0 -> "flat"
        delta < DELTA_BIG -> "up"
        else -> "up-big"
    }
}
