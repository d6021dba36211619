package app.garnerio.chess960.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One try at a puzzle (table `puzzle_attempts`, MIGRATION_1_2). */
@Entity(tableName = "puzzle_attempts")
data class PuzzleAttemptEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val puzzleId: String,
    val solved: Boolean,
    val atMs: Long,
)
