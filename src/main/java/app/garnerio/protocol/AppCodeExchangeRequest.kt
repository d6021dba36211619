/*
 * Serializable request body holding a single code string, encoded with kotlinx.serialization.
 */
package app.garnerio.protocol

import kotlinx.serialization.Serializable

@Serializable
data class AppCodeExchangeRequest(val code: String)
