package app.garnerio.protocol

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Arena lobby socket, server to client. */
@Serializable
sealed interface ArenaServerMsg {
    /** Arena status, time left, the score of each nick and the live games (id to the nicks, white first). */
    @Serializable @SerialName("standings")
    data class Standings(val status: String, val msLeft: Long, val scores: Map<String, Int>,
                         val games: Map<String, List<String>> = emptyMap()) : ArenaServerMsg

    /** The player was paired: connect to the game socket of gameId. */
    @Serializable @SerialName("paired")
    data class Paired(val gameId: String, val yourColor: String) : ArenaServerMsg

    @Serializable @SerialName("pong")
    data object Pong : ArenaServerMsg
}
