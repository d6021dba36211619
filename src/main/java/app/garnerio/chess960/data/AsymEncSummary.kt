/*
 * Serializable summary holding a pair count and optional selfplay data.
 */
package app.garnerio.chess960.data

import kotlinx.serialization.Serializable

/**
 * Defaults let decoding succeed when either field is absent.
 */
@Serializable
data class AsymEncSummary(
    val pairs: Int = 0,
    val selfplay: AsymEncSelfplay? = null,
)
