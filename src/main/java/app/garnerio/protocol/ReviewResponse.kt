package app.garnerio.protocol

import kotlinx.serialization.Serializable

/** A game review together with whether the game was stored. */
@Serializable
data class ReviewResponse(
    val review: GameReviewDto,
    val stored: Boolean,
)
