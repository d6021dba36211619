package app.garnerio.chess960.ui.screens.training

import app.garnerio.rules.Move

/** What each hint tier would have played in the position [fen] the player just left. */
data class PostMoveAdvice(val fen: String, val entries: List<TierAdvice>)

/** One tier's move ([san] for display), or [pending] while its search runs. */
data class TierAdvice(
    val tier: HintTier,
    val move: Move?,
    val san: String?,
    val pending: Boolean,
    val knight: Boolean,
)

/** One entry per distinct move, the strongest tier that found it; entries without a move go. */
fun List<TierAdvice>.distinctByStrongest(): List<TierAdvice> =
    filter { it.move != null }
        .groupBy { it.move }
        .map { (_, same) -> same.maxBy { it.tier.ordinal } }
