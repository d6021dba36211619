package app.garnerio.rules

/**
 * A plain move paired with the castling move it can be mistaken for.
 */
data class CastlingLookalike(
    val plain: Move,
    val castling: Move,
)
