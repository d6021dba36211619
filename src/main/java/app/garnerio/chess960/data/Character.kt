package app.garnerio.chess960.data

import app.garnerio.chess960.engine.Strength
import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be left out of serialized input; a character without them decodes with
 * empty dialogue lists, level 0, no UCI_Elo and not adaptive.
 */
@Serializable
data class Character(
    val id: String,
    val name: String,
    val nameEn: String,
    val emoji: String,
    val rating: Int,
    val skillLevel: Int,
    val movetimeMs: Long,
    val blunderChance: Double,
    val style: String,
    /** 0 = regular AI; above 0 marks a mentor. */
    val level: Int = 0,
    /** Optional UCI_Elo handed on to the engine [Strength]. */
    val uciElo: Int? = null,
    val ratingIsFloor: Boolean = false,
    /** Adaptive characters count as mentors regardless of [level]. */
    val adaptive: Boolean = false,
    // Dialogue lines.
    val greeting: List<String> = emptyList(),
    val onPlayerCapture: List<String> = emptyList(),
    val onBotCapture: List<String> = emptyList(),
    val onCheck: List<String> = emptyList(),
    val onPlayerBlunder: List<String> = emptyList(),
    val onWin: List<String> = emptyList(),
    val onLose: List<String> = emptyList(),
    val onDraw: List<String> = emptyList(),
    val onAdaptUp: List<String> = emptyList(),
    val onAdaptDown: List<String> = emptyList(),
) {
    /**
     * Only engine settings are passed on; rating, level and dialogue never reach the engine. A new
     * Strength is built on every call.
     */
    fun strength(): Strength = Strength(
        skillLevel = skillLevel,
        uciElo = uciElo,
        movetimeMs = movetimeMs,
        blunderChance = blunderChance,
        style = style,
    )

    /** True when level is above 0 or the character is adaptive. */
    val isMentor: Boolean get() = level > 0 || adaptive
}
