/*
 * Keeps a non-empty list of mentor steps decoded from JSON and answers lookups by exact rating,
 * nearest rating (ties go to the earlier step) or character id.
 */
package app.garnerio.chess960.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Лестница наставников с шагом [step] по рейтингу.
 */
@Serializable
data class MentorLadder(
    val step: Int,
    val steps: List<MentorStep>,
) {
    init {
        require(steps.isNotEmpty()) { "лестница наставников пуста" }
    }

    /**
     * min and max read the first and last entries, so they are only the extremes if steps are
     * listed in ascending rating.
     */
    val min: Int get() = steps.first().rating
    val max: Int get() = steps.last().rating

    /** Точное совпадение рейтинга, иначе null. */
    fun at(rating: Int): MentorStep? = steps.firstOrNull { it.rating == rating }

    /** Ближайший по рейтингу шаг. */
    fun nearest(rating: Int): MentorStep = steps.minBy { kotlin.math.abs(it.rating - rating) }

    /**
     * Returns every matching step in list order, or an empty list.
     */
    fun of(characterId: String): List<MentorStep> = steps.filter { it.characterId == characterId }

    companion object {
        /**
         * Extra JSON keys are skipped instead of failing decoding, and the init check still runs
         * on parsed input.
         */
        private val json = Json { ignoreUnknownKeys = true }
        fun parse(text: String): MentorLadder = json.decodeFromString(serializer(), text)
    }
}
