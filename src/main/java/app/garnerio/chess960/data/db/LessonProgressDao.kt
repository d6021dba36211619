package app.garnerio.chess960.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface LessonProgressDao {
    @Query("SELECT lessonId FROM lesson_progress")
    fun completedIds(): Flow<List<String>>

    /** A lesson done twice keeps its first completion time. */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun markDone(progress: LessonProgressEntity)
}
