/*
 * Serializable record where rank is required and the other fields default when absent.
 */
package app.garnerio.chess960.data

import kotlinx.serialization.Serializable

@Serializable
data class AsymEncLine(
    val rank: Int,
    val cp: Int = 0,
    val depth: Int = 0,
    val san: List<String> = emptyList(),
)
