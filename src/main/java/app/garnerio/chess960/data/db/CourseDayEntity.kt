package app.garnerio.chess960.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A completed course day (table `course_days`, MIGRATION_2_3). */
@Entity(tableName = "course_days")
data class CourseDayEntity(
    @PrimaryKey val day: Int,
    val completedAt: Long,
)
