package app.garnerio.protocol

import kotlinx.serialization.Serializable

/** Completed course days, sent by the client and returned merged by the server. */
@Serializable
data class CourseProgressDto(
    val days: List<CourseDayDto>,
)
