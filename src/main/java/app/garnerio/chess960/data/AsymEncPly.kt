/*
 * Serializable record pairing one move's SAN text with an optional cp value.
 */
package app.garnerio.chess960.data

import kotlinx.serialization.Serializable

/**
 * Because cp defaults to null, decoding still succeeds when cp is absent.
 */
@Serializable
data class AsymEncPly(val san: String, val cp: Int? = null)
