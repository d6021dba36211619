package app.garnerio.chess960.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One entry in the first-move index: the UCI move, its score, and the line behind it. */
@Serializable
data class FirstMoveEntry(
    @SerialName("u") val uci: String,          // e.g. "d2d4" or "f2f1q"
    val cp: Int,                               // score of the move
    @SerialName("pv") val line: String = "",   // the line behind the move
)
