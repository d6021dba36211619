package app.garnerio.chess960.data

import kotlinx.serialization.Serializable

/** The puzzle ids a course day assigns, in play order. */
@Serializable
data class CourseSlots(
    val ordered: List<String> = emptyList(),
)
