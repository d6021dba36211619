package app.garnerio.chess960.engine.live

import app.garnerio.rules.Color
import app.garnerio.rules.review.MoveClass

/**
 * The verdict on a single ply's move.
 */
data class LiveVerdict(
    val ply: Int,
    val mover: Color,
    val moveClass: MoveClass,
    val lossCp: Int,
    /** From White's perspective. */
    val evalAfterWhiteCp: Int,
    /** White-perspective mate distance, or null. */
    val mateAfterWhite: Int?,
    val commentParams: Map<String, String>,
)
