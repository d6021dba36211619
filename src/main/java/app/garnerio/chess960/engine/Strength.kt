package app.garnerio.chess960.engine

/** Engine strength and playing character: UCI skill level and optional Elo, think time, blunder odds and style. */
data class Strength(
    val skillLevel: Int,
    val uciElo: Int?,
    val movetimeMs: Long,
    val blunderChance: Double,
    val style: String,
)
