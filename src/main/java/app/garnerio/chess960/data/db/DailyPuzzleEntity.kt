package app.garnerio.chess960.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/** The daily puzzle of one epoch day and whether it was solved (table `daily_puzzle`). */
@Entity(tableName = "daily_puzzle")
data class DailyPuzzleEntity(
    @PrimaryKey val epochDay: Long,
    val puzzleId: String,
    val solved: Boolean,
)
