/*
 * Defines every message a client can send to the server as a sealed type for
 * kotlinx.serialization, so a decoder can match all cases exhaustively. Each SerialName is the
 * type tag written into the encoded message and used to pick the subtype on decode.
 */
package app.garnerio.protocol

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Client -> server messages.
@Serializable
sealed interface ClientMsg {
    @Serializable
    @SerialName("clock_sync_req")
    data class ClockSyncReq(val t0: Long) : ClientMsg

    /**
     * The move text is stored as given, with no checks here.
     */
    @Serializable
    @SerialName("move")
    data class MoveMsg(val uci: String) : ClientMsg

    @Serializable
    @SerialName("phrase")
    data class Phrase(val id: Int) : ClientMsg

    /**
     * Data objects carry only their type tag, with no other fields.
     */
    @Serializable
    @SerialName("resign")
    data object Resign : ClientMsg

    @Serializable
    @SerialName("draw_offer")
    data object DrawOffer : ClientMsg

    @Serializable
    @SerialName("draw_accept")
    data object DrawAccept : ClientMsg

    @Serializable
    @SerialName("draw_decline")
    data object DrawDecline : ClientMsg

    @Serializable
    @SerialName("undo")
    data object Undo : ClientMsg

    @Serializable
    @SerialName("rematch_offer")
    data object RematchOffer : ClientMsg

    @Serializable
    @SerialName("rematch_accept")
    data object RematchAccept : ClientMsg

    @Serializable
    @SerialName("accept_result")
    data object AcceptResult : ClientMsg
}
