package app.garnerio.protocol

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Arena lobby socket, client to server. */
@Serializable
sealed interface ArenaClientMsg {
    /** Play the next arena game on half the clock for an extra point on a win. */
    @Serializable @SerialName("berserk")
    data object Berserk : ArenaClientMsg

    @Serializable @SerialName("ping")
    data object Ping : ArenaClientMsg
}
