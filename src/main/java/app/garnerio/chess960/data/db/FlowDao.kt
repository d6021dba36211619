/*
 * Room queries for Flow mode. totals and bestDay are observable aggregates over finished sessions.
 * The state row is read and replaced under one fixed id, and flow_seen keeps the last show time of
 * each puzzle so recent puzzles can be listed and older ones pruned.
 */
package app.garnerio.chess960.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface FlowDao {
    /**
     * COALESCE turns an empty table's null sums into zeros, so the single result row always maps
     * to FlowTotals.
     */
    @Query(
        """
        SELECT COUNT(*) AS sessions,
               COALESCE(SUM(solved), 0) AS solved,
               COALESCE(SUM(failed), 0) AS failed,
               COALESCE(SUM(durationMs), 0) AS durationMs,
               COALESCE(MAX(bestStreak), 0) AS bestStreak
        FROM flow_sessions
        """,
    )
    fun totals(): Flow<FlowTotals>

    /** Sessions are grouped by the UTC day they started on. */
    @Query(
        """
        SELECT startedAt / 86400000 AS day, SUM(solved) AS solved
        FROM flow_sessions
        GROUP BY day
        ORDER BY solved DESC
        LIMIT 1
        """,
    )
    /**
     * Integer division of the start time in milliseconds by 86400000 gives the UTC epoch day. With
     * no sessions the query has no row and emits null, and a tie between days has no set winner.
     */
    fun bestDay(): Flow<FlowBestDay?>

    @Query("SELECT * FROM flow_state WHERE id = ${FlowStateEntity.SINGLETON_ID}")
    suspend fun state(): FlowStateEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertState(state: FlowStateEntity)

    /**
     * REPLACE on the puzzleId key updates the time for a puzzle seen before, so each puzzle keeps
     * one row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun markSeen(seen: FlowSeen)

    /** The most recently shown puzzle ids, newest first. */
    @Query("SELECT puzzleId FROM flow_seen ORDER BY atMs DESC LIMIT :limit")
    suspend fun recentSeen(limit: Int): List<String>

    /** Keeps only the [keep] most recently shown puzzles. */
    @Query("DELETE FROM flow_seen WHERE puzzleId NOT IN (SELECT puzzleId FROM flow_seen ORDER BY atMs DESC LIMIT :keep)")
    suspend fun pruneSeen(keep: Int)

    @Insert
    suspend fun insertSession(session: FlowSession): Long
}
