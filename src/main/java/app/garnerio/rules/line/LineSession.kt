package app.garnerio.rules.line

import app.garnerio.rules.GameState

/**
 * Drives one line's walk. Holds the current step, its verdict, the first-try attempts,
 * and the wrong-move replay count.
 *
 * The caller calls [play] with each move and renders off the returned [Result] plus
 * the surviving state.
 *
 * A step starts in [Phase.CHOOSING]. A judged main move goes to [Phase.REVIEW], where
 * [next] advances; any other judged move goes to [Phase.REPLAY], where playing the
 * main move advances.
 */
class LineSession(val line: DeepLine) {

    enum class Phase { CHOOSING, REVIEW, REPLAY, DONE }

    /** What one interaction produced. */
    sealed interface Result {
        /** A CHOOSING move was judged. */
        data class Judged(val verdict: LineJudge.Verdict) : Result

        /** A REPLAY-phase move that isn't the main line; counted as a wrong replay, REPLAY unchanged. */
        data object NotMain : Result

        /** The main line was played; advanced to the next step (or DONE). */
        data object Advanced : Result

        /** Not an interactive move — DONE, REVIEW, or a move the judge rejects. Nothing changed. */
        data object Ignored : Result
    }

    var index = 0
        private set

    /**
     * An invalid line starts in DONE, so play is Ignored, next returns false and step is null from
     * the outset.
     */
    var phase: Phase = if (line.isValid) Phase.CHOOSING else Phase.DONE
        private set

    /** The current step's verdict once judged — null in [Phase.CHOOSING] and [Phase.DONE]. */
    var verdict: LineJudge.Verdict? = null
        private set

    var wrongReplays = 0
        private set

    /**
     * One slot per step, written only in CHOOSING, so replays never overwrite the first try; steps
     * not yet judged stay null and drop out of firstAttempts.
     */
    private val attempts = arrayOfNulls<LineScore.Attempt>(line.steps.size)

    val stepCount: Int get() = line.steps.size

    /** The current step, or null once the line is complete. */
    val step: LineStep? get() = if (phase == Phase.DONE) null else line.steps.getOrNull(index)

    /** The position to draw: before the current move, after it in REVIEW, and the
     *  finished line once DONE. */
    val position: GameState
        get() = when (phase) {
            Phase.DONE -> line.end
            // REVIEW is only reached by playing the main move, so the position after it equals the
            // one before the next step.
            Phase.REVIEW -> line.before(index + 1)
            else -> line.before(index)
        }

    /** First-try attempts in step order, for the summary. */
    val firstAttempts: List<LineScore.Attempt> get() = attempts.filterNotNull()

    /**
     * One move. In [Phase.CHOOSING] judges it; in [Phase.REPLAY] offers the
     * mainline, which advances. Anything else is [Result.Ignored].
     */
    fun play(uci: String): Result = when (phase) {
        Phase.CHOOSING -> {
            // A move the judge rejects returns before any state changes, so the step stays in
            // CHOOSING and can be retried.
            val judged = LineJudge.judge(line, index, uci) ?: return Result.Ignored
            attempts[index] = LineScore.Attempt(uci, judged.outcome, judged.lossCp, judged.quality)
            verdict = judged
            phase = if (judged.outcome == LineJudge.Outcome.MAIN) Phase.REVIEW else Phase.REPLAY
            Result.Judged(judged)
        }
        Phase.REPLAY -> {
            if (uci == line.steps[index].main.uci) {
                advance()
                Result.Advanced
            } else {
                wrongReplays++
                Result.NotMain
            }
        }
        else -> Result.Ignored
    }

    /** Continue from a REVIEWED move to the next step. False outside [Phase.REVIEW]. */
    fun next(): Boolean {
        if (phase != Phase.REVIEW) return false
        advance()
        return true
    }

    /** Score the attempts so far. Safe mid-line. */
    fun summary(): LineScore.Summary = LineScore.of(firstAttempts)

    private fun advance() {
        index++
        verdict = null
        // The replay count is per step; it restarts whenever a step is left.
        wrongReplays = 0
        phase = if (index >= line.steps.size) Phase.DONE else Phase.CHOOSING
    }
}
