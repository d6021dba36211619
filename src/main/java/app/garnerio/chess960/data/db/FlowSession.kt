package app.garnerio.chess960.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One finished Flow session (table `flow_sessions`, MIGRATION_6_7). */
@Entity(tableName = "flow_sessions")
data class FlowSession(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val startedAt: Long,
    val durationMs: Long,
    val solved: Int,
    val failed: Int,
    val skipped: Int,
    val ratingDelta: Int,
    val peakRating: Int,
    val bestStreak: Int,
)
