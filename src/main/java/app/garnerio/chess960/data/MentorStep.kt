package app.garnerio.chess960.data

import app.garnerio.chess960.engine.Strength
import kotlinx.serialization.Serializable

/**
 * Tramo de la escalera del mentor: su [rating], el personaje que lo representa y los parámetros del motor
 * ([skillLevel], [uciElo], [movetimeMs], [blunderChance]) con los que juega.
 */
@Serializable
data class MentorStep(
    val rating: Int,
    val characterId: String,
    val level: Int,
    val skillLevel: Int,
    val uciElo: Int? = null,
    val movetimeMs: Long,
    val blunderChance: Double,
    val ratingIsFloor: Boolean = false,
    val anchor: Boolean = false,
) {
    /**
     * Fuerza del motor para este tramo, con el [style] indicado.
     */
    fun strength(style: String): Strength =
        Strength(
            skillLevel = skillLevel,
            uciElo = uciElo,
            movetimeMs = movetimeMs,
            blunderChance = blunderChance,
            style = style,
        )
}
