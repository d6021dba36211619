/*
 * Defines every message type the server sends to clients as one sealed, serializable hierarchy, so
 * a decoder can pick the concrete class from the @SerialName discriminator value. Each subtype's
 * @SerialName string is the wire tag, so renaming one changes the protocol.
 */
package app.garnerio.protocol

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** All messages the server pushes to clients. */
@Serializable
sealed interface ServerMsg {

    /**
     * Full game snapshot, as opposed to the incremental messages below. When decoding, any
     * property with a default that is absent from the input takes that default, such as rated
     * false or spectators 0.
     */
    @Serializable @SerialName("state")
    data class State(
        val gameId: String,
        val spNumber: Int,
        val blackSp: Int? = null,
        val startFen: String,
        val movesUci: List<String>,
        val fen: String,
        val yourColor: String?,
        val whiteNick: String?,
        val blackNick: String?,
        val whiteMs: Long,
        val blackMs: Long,
        val running: String?,
        val status: String,
        val drawOfferBy: String?,
        val opponentConnected: Boolean,
        val rated: Boolean = false,
        val result: String? = null,
        val endReason: String? = null,
        val spectatorDelay: Int = 0,
        val spectators: Int = 0,
        val undoTokens: Int = 0,
        val whiteTokens: Int = 0,
        val blackTokens: Int = 0,
        val decision: String? = null,
        val whiteCountry: String? = null,
        val blackCountry: String? = null,
    ) : ServerMsg

    @Serializable @SerialName("move_applied")
    data class MoveApplied(val uci: String, val ply: Int, val whiteMs: Long, val blackMs: Long) : ServerMsg

    /**
     * t0 is nullable and has no default, unlike the other fields here.
     */
    @Serializable @SerialName("clock_sync")
    data class ClockSync(val t0: Long?, val serverMs: Long, val whiteMs: Long, val blackMs: Long) : ServerMsg

    /**
     * Data objects carry no fields, so on the wire only their discriminator distinguishes them.
     */
    @Serializable @SerialName("draw_offer_received")
    data object DrawOfferReceived : ServerMsg

    @Serializable @SerialName("draw_declined")
    data object DrawDeclined : ServerMsg

    @Serializable @SerialName("opponent_status")
    data class OpponentStatus(val connected: Boolean, val graceMs: Long?) : ServerMsg

    /**
     * Unlike State, result and reason are non-null here.
     */
    @Serializable @SerialName("game_over")
    data class GameOver(
        val result: String, val reason: String, val whiteMs: Long, val blackMs: Long,
        // Rating fields are optional and default to null when absent.
        val whiteDelta: Int? = null, val blackDelta: Int? = null,
        val whiteNewRating: Int? = null, val blackNewRating: Int? = null,
    ) : ServerMsg

    @Serializable @SerialName("phrase_received")
    data class PhraseReceived(val from: String, val id: Int) : ServerMsg

    /**
     * Carries both sides' token counts, not just the count for the side named in by.
     */
    @Serializable @SerialName("undone")
    data class Undone(val by: String, val whiteTokens: Int, val blackTokens: Int) : ServerMsg

    @Serializable @SerialName("rematch_offered")
    data object RematchOffered : ServerMsg

    @Serializable @SerialName("rematch_created")
    data class RematchCreated(val gameId: String) : ServerMsg

    @Serializable @SerialName("spectators")
    data class Spectators(val count: Int) : ServerMsg

    /**
     * code and message are both required strings with no defaults.
     */
    @Serializable @SerialName("error")
    data class Error(val code: String, val message: String) : ServerMsg
}
