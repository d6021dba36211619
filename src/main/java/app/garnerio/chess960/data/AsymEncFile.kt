/*
 * A kotlinx.serialization record in which every property has an empty default, so input that lacks
 * any field still decodes.
 */
package app.garnerio.chess960.data

import kotlinx.serialization.Serializable

@Serializable
data class AsymEncFile(
    val history: List<AsymEncHistory> = emptyList(),
    val updatedAt: String = "",
    val generatedAt: String = "",
    val method: AsymEncMethod = AsymEncMethod(),
    val summary: AsymEncSummary = AsymEncSummary(),
    val pairs: List<AsymEncPair> = emptyList(),
)
