/*
 * Root of a first-move data file; every field has a default, so absent JSON keys decode to empty
 * values.
 */
package app.garnerio.chess960.data

import kotlinx.serialization.Serializable

@Serializable
data class FirstMoveFile(
    val kind: String = "",
    val generated: String = "",
    val engine: String = "",
    val nodes: Long = 0,
    val complete: Boolean = false,
    val positions: List<FirstMovePosition> = emptyList(),
)
