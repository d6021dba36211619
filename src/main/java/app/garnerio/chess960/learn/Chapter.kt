package app.garnerio.chess960.learn

import kotlinx.serialization.Serializable

/** A chapter of the learn map: an ordered list of lessons. */
@Serializable
data class Chapter(
    val id: String,
    val title: String,
    val subtitle: String = "",
    val lessons: List<Lesson> = emptyList(),
)
