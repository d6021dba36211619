package app.garnerio.protocol

import kotlinx.serialization.Serializable

/** Report of a player in a game; reason is "nick", "behavior" or "cheating". */
@Serializable
data class CreateReportRequest(
    val targetNick: String,
    val gameId: String,
    val reason: String,
)
