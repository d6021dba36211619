/*
 * Holds one shard's fixed values: a direction vector, speed, spin, size, start angle and an accent
 * flag.
 */
package app.garnerio.chess960.ui.components

internal data class MateShard(
    val dirX: Float, val dirY: Float,
    val speed: Float, val spin: Float, val size: Float, val startAngle: Float,
    val accent: Boolean,
)
