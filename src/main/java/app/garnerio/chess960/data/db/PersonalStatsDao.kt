package app.garnerio.chess960.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface PersonalStatsDao {
    @Query("SELECT epochDay FROM personal_day WHERE foregroundMs > 0 ORDER BY epochDay")
    suspend fun activeDays(): List<Long>

    @Query("SELECT * FROM personal_screen ORDER BY totalMs DESC LIMIT :limit")
    suspend fun topScreens(limit: Int): List<PersonalScreen>

    @Query("SELECT COALESCE(SUM(foregroundMs), 0) FROM personal_day")
    suspend fun totalForegroundMs(): Long

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertDay(day: PersonalDay)

    @Query("UPDATE personal_day SET foregroundMs = foregroundMs + :ms WHERE epochDay = :day")
    suspend fun addToDay(day: Long, ms: Long)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertScreen(screen: PersonalScreen)

    @Query("UPDATE personal_screen SET totalMs = totalMs + :ms WHERE screen = :screen")
    suspend fun addToScreen(screen: String, ms: Long)

    /** Adds [ms] of foreground time to [day], creating the row on first use. */
    @Transaction
    suspend fun addForeground(day: Long, ms: Long) {
        insertDay(PersonalDay(day, 0))
        addToDay(day, ms)
    }

    /** Adds [ms] to [screen]'s total, creating the row on first use. */
    @Transaction
    suspend fun addScreen(screen: String, ms: Long) {
        insertScreen(PersonalScreen(screen, 0))
        addToScreen(screen, ms)
    }

    @Query("DELETE FROM personal_day")
    suspend fun clearDays()

    @Query("DELETE FROM personal_screen")
    suspend fun clearScreens()
}
