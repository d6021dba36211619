package app.garnerio.protocol

import kotlinx.serialization.Serializable

/** An arena: status is "starting", "running" or "finished"; times are epoch milliseconds. */
@Serializable
data class ArenaInfo(
    val id: String,
    val name: String,
    val timeControl: String,
    val status: String,
    val startsAt: Long,
    val endsAt: Long,
    val players: Int = 0,
)
