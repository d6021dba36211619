package app.garnerio.chess960.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Upsert

@Dao
interface PuzzleDao {
    @Insert
    suspend fun insertAttempt(attempt: PuzzleAttemptEntity): Long

    @Query("SELECT COUNT(*) FROM puzzle_attempts")
    suspend fun attemptCount(): Int

    @Query("SELECT COUNT(*) FROM puzzle_attempts WHERE solved = 1")
    suspend fun solvedAttemptCount(): Int

    @Query("SELECT DISTINCT puzzleId FROM puzzle_attempts WHERE solved = 1")
    suspend fun solvedIds(): List<String>

    @Query("SELECT * FROM daily_puzzle WHERE epochDay = :day")
    suspend fun daily(day: Long): DailyPuzzleEntity?

    /** Solved days, newest first (for the daily streak). */
    @Query("SELECT epochDay FROM daily_puzzle WHERE solved = 1 ORDER BY epochDay DESC")
    suspend fun solvedDailyDays(): List<Long>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertDaily(daily: DailyPuzzleEntity)

    @Query("SELECT * FROM puzzle_ratings WHERE `key` = :key")
    suspend fun rating(key: String): PuzzleRatingEntity?

    @Upsert
    suspend fun upsertRating(rating: PuzzleRatingEntity)
}
