package app.garnerio.chess960.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A queued analytics event waiting for upload (table `analytics_queue`, MIGRATION_3_4). */
@Entity(tableName = "analytics_queue")
data class AnalyticsQueue(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val kind: String,
    val payload: String,
    val createdAt: Long,
)
