/*
 * One position record: the keys d and m are optional, but sp has no default and must appear in the
 * JSON.
 */
package app.garnerio.chess960.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FirstMovePosition(
    val sp: Int,
    @SerialName("d") val depth: Int = 0,
    @SerialName("m") val moves: List<FirstMoveEntry> = emptyList(),
)
