/*
 * Carries three engine flags, a vote count out of a default total of three, and two optional
 * centipawn thresholds.
 */
package app.garnerio.chess960.data

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding still succeeds when any key is absent.
 */
@Serializable
data class AsymEncEngineVotes(
    val stockfish: Boolean = false,
    val berserk: Boolean = false,
    val lc0: Boolean = false,
    val votes: Int = 0,
    val total: Int = 3,
    val berserkThresholdCp: Int? = null,
    val lc0ThresholdCp: Int? = null,
)
