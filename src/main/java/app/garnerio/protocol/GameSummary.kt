/*
 * Holds one game's summary as a serializable record; blackSp, visibility and anonymized fall back
 * to null, "public" and false when omitted.
 */
package app.garnerio.protocol

import kotlinx.serialization.Serializable

@Serializable
data class GameSummary(
    val gameId: String,
    val spNumber: Int,
    val blackSp: Int? = null,
    val timeControl: String,
    val whiteNick: String?,
    val blackNick: String?,
    val movesUci: String,
    val result: String?,
    val endReason: String?,
    val rated: Boolean,
    val yourColor: String?,
    val finishedAt: String?,
    val visibility: String = "public",
    val anonymized: Boolean = false,
)
