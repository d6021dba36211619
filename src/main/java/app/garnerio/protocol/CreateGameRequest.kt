/*
 * Serializable game-creation request in which only timeControl is required, and every other field
 * defaults to null or false.
 */
package app.garnerio.protocol

import kotlinx.serialization.Serializable

@Serializable
data class CreateGameRequest(
    val timeControl: String,
    val spNumber: Int? = null,
    val rated: Boolean = false,
    val blackSp: Int? = null,
    val color: String? = null,
    val undoTokens: Int? = null
)
