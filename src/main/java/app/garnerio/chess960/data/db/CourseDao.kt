package app.garnerio.chess960.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface CourseDao {
    /** Returns -1 when the day was already completed, so the first completion time is kept. */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertDay(day: CourseDayEntity): Long

    @Query("SELECT * FROM course_days ORDER BY day")
    fun completedDays(): Flow<List<CourseDayEntity>>

    @Query("SELECT * FROM course_days ORDER BY day")
    suspend fun all(): List<CourseDayEntity>

    /** Puzzles solved at least once (course progress within a day). */
    @Query("SELECT DISTINCT puzzleId FROM puzzle_attempts WHERE solved = 1")
    fun solvedPuzzleIds(): Flow<List<String>>
}
