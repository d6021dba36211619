/*
 * A serializable record of optional integer results plus nested self-play and engine-vote data;
 * every field except confirmedTo defaults to null.
 */
package app.garnerio.chess960.data

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization fills in missing keys with those defaults
 * when decoding.
 */
@Serializable
data class AsymEncDeep(
    val cp4b: Int? = null,
    val cp8b: Int? = null,
    val cp16b: Int? = null,
    val confirmedTo: String = "1.6b",
    val reverseCp: Int? = null,
    val berserkCp: Int? = null,
    val lc0Cp: Int? = null,
    val weightWhite: Int? = null,
    val weightBlack: Int? = null,
    val weightDiff: Int? = null,
    val selfplayDeep: AsymEncSelfplay? = null,
    val engines: AsymEncEngineVotes? = null,
)
