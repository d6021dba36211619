package app.garnerio.protocol

import app.garnerio.rules.line.LineStep
import kotlinx.serialization.Serializable

/**
 * No defaults: unlike the index, a missing d, n or m fails decoding.
 */
@Serializable
data class DeepStepDto(
    val d: Int,
    val n: Long,
    val m: List<String>,
) {
    // Moves that fail to parse are dropped; the rest are ordered by cp, highest first.
    fun toModel(): LineStep = LineStep(
        depth = d,
        nodes = n,
        moves = m.mapNotNull { DeepLineDto.move(it) }.sortedByDescending { it.cp },
    )
}
