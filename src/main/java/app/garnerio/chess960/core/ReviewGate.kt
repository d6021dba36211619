/*
 * Returns false at the first failed check, in the order platform support, prompt count, wins, then
 * cooldown.
 */
package app.garnerio.chess960.core

/**
 * Pure decision for the in-app rating prompt.
 *
 * Ask only when ALL hold:
 * - platform supports in-app review;
 * - prompted fewer than 3 times ever;
 * - at least 2 wins recorded;
 * - no prompt yet, or the last one is at least 30 days old.
 */
object ReviewGate {
    data class Input(
        val platformAvailable: Boolean,
        val nowMs: Long,
        val lastPromptMs: Long,
        val promptCount: Int,
        val winsTotal: Int,
    )

    private const val DAY_MS = 86_400_000L

    fun shouldAsk(input: Input): Boolean {
        if (!input.platformAvailable) return false
        if (input.promptCount >= Constants.REVIEW_MAX_PROMPTS) return false
        if (input.winsTotal < Constants.REVIEW_MIN_WINS) return false
        // The cooldown is 30 × 86_400_000 = 2_592_000_000 ms, and a gap of exactly that passes. A
        // lastPromptMs of 0 or less means no earlier prompt and skips the time check.
        val cooldownMs = Constants.REVIEW_COOLDOWN_DAYS * DAY_MS
        return input.lastPromptMs <= 0L || input.nowMs - input.lastPromptMs >= cooldownMs
    }
}
