package app.garnerio.chess960.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/** Total time spent on one screen (table `personal_screen`, MIGRATION_4_5). */
@Entity(tableName = "personal_screen")
data class PersonalScreen(
    @PrimaryKey val screen: String,
    val totalMs: Long,
)
