package app.garnerio.chess960.data.db

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/** When a puzzle was last shown in Flow (table `flow_seen`; index `index_flow_seen_atMs`, MIGRATION_7_8). */
@Entity(tableName = "flow_seen", indices = [Index("atMs")])
data class FlowSeen(
    @PrimaryKey val puzzleId: String,
    val atMs: Long,
)
