package app.garnerio.chess960.data

import kotlinx.serialization.Serializable

/**
 * Serializable data for one side; only [sp] is required.
 */
@Serializable
data class AsymEncSide(
    val sp                  : Int,
    val rank                : String = "",
    val kingFile            : String = "",
    val rookFiles           : List<String> = emptyList(),
    val queenFile           : String = "",
    val bishopCorner        : Int = 0,
    val knightPlacement     : String = "",
    val kingOnCastledSquare : Boolean = false,
    val mbiCp               : Int? = null,
)
