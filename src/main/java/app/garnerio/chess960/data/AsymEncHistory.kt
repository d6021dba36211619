/*
 * Serializable record where every field defaults to empty or zero when its key is absent.
 */
package app.garnerio.chess960.data

import kotlinx.serialization.Serializable

@Serializable
data class AsymEncHistory(
    val date: String = "",
    val pairs: Int = 0,
    val rule: String = "",
    val what: String = "",
    val removed: Int = 0,
)
