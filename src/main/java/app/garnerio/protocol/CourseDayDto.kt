package app.garnerio.protocol

import kotlinx.serialization.Serializable

/** One completed course day, as in the `course_days` table. */
@Serializable
data class CourseDayDto(
    val day: Int,
    val completedAt: Long,
)
