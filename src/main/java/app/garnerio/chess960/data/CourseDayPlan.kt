package app.garnerio.chess960.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Plan for one course day. */
@Serializable
data class CourseDayPlan(
        val day: Int,
        @SerialName("target_rating") val targetRating: Int = 0,
        val milestone: Boolean = false,
        val theme: String = "",
        @SerialName("lesson_key") val lessonKey: String = "",
        val slots: CourseSlots = CourseSlots(),
        val packs: List<String> = emptyList(),
        /** Exercise keys that lead this set (played first). */
        val focus: List<String> = emptyList(),
) {
    /** Order to play: focus exercises first, then the rest of the slots. */
    val playOrder: List<String>
        get() = focus + slots.ordered.filter { it !in focus }
}
