package app.garnerio.chess960.ui.screens.flow

/** Where a flow session stands. */
enum class FlowPhase { ONBOARDING, LOADING, SOLVING, SOLVED, FAILED, TIMEOUT, SUMMARY, EMPTY }

/** Which way the level moved with the last result. */
enum class FlowTrend { NONE, UP, DOWN }

/** The mark on the hero's last move: solved quickly, solved slowly, or missed. */
enum class FlowMoveBadge { FAST, SLOW, MISTAKE }

/** End-of-session figures. [accuracy] in percent; [level] is the flow rating at the end. */
data class FlowSummary(
    val solved: Int,
    val failed: Int,
    val accuracy: Int,
    val bestStreak: Int,
    val streak: Int,
    val level: Int,
    val levelDelta: Int,
    val durationMs: Long,
)
