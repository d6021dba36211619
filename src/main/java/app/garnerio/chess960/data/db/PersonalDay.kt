package app.garnerio.chess960.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/** Foreground time in the app on one epoch day (table `personal_day`, MIGRATION_4_5). */
@Entity(tableName = "personal_day")
data class PersonalDay(
    @PrimaryKey val epochDay: Long,
    val foregroundMs: Long,
)
