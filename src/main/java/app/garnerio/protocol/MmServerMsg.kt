package app.garnerio.protocol

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Matchmaking socket, server to client: queued until matched, or an error. */
@Serializable
sealed interface MmServerMsg {
    @Serializable @SerialName("queued")
    data object Queued : MmServerMsg

    /** Same fields as [GameResponse]: the game both searchers were put into. */
    @Serializable @SerialName("matched")
    data class Matched(
        val gameId: String,
        val spNumber: Int,
        val timeControl: String,
        val yourColor: String,
        val blackSp: Int? = null,
    ) : MmServerMsg

    @Serializable @SerialName("error")
    data class Error(val code: String, val message: String) : MmServerMsg
}
