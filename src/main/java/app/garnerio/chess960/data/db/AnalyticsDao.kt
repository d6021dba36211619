/*
 * Room access to the analytics upload queue. Ids grow with each insert, so oldest and deleteUpTo
 * both follow insertion order, and trim caps the queue's size.
 */
package app.garnerio.chess960.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface AnalyticsDao {
    @Insert
    suspend fun insert(event: AnalyticsQueue): Long

    @Query("SELECT COUNT(*) FROM analytics_queue")
    suspend fun count(): Int

    /** The oldest queued events first, at most [limit]. */
    @Query("SELECT * FROM analytics_queue ORDER BY id LIMIT :limit")
    suspend fun oldest(limit: Int): List<AnalyticsQueue>

    /**
     * Passing the largest id of a batch from oldest removes that whole batch, along with any lower
     * ids.
     */
    @Query("DELETE FROM analytics_queue WHERE id <= :maxId")
    suspend fun deleteUpTo(maxId: Long)

    /** Keeps only the newest [max] events. */
    @Query("DELETE FROM analytics_queue WHERE id NOT IN (SELECT id FROM analytics_queue ORDER BY id DESC LIMIT :max)")
    suspend fun trim(max: Int)

    @Query("DELETE FROM analytics_queue")
    suspend fun clear()
}
