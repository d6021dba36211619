package app.garnerio.chess960.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The single Flow-mode state row (table `flow_state`, MIGRATION_6_7). [windowGroups] is a CSV.
 * The id keeps its default, so every save replaces the same row.
 */
@Entity(tableName = "flow_state")
data class FlowStateEntity(
    @PrimaryKey val id: Int = SINGLETON_ID,
    val rating: Int,
    val bestRating: Int,
    val windowPos: Int,
    val windowGroups: String,
    val streakGroup: String,
    val streakLen: Int,
    val sinceComfort: Int,
    val failStreak: Int,
    val totalSolved: Int,
    val bestStreak: Int,
) {
    companion object {
        const val SINGLETON_ID = 0
    }
}
