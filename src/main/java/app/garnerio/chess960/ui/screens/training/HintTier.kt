package app.garnerio.chess960.ui.screens.training

/** The three hint strengths: the engine's Skill Level and search depth for each. */
enum class HintTier(val skillLevel: Int, val depth: Int) {
    NOVICE(skillLevel = 3, depth = 4),
    SPECIALIST(skillLevel = 10, depth = 8),
    PRO(skillLevel = 20, depth = 14),
}
