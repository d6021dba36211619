package app.garnerio.chess960.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface MentorGameDao {

    @Insert
    suspend fun insert(game: MentorGameEntity): Long

    /**
     * Only wins count, so levels without a win get no row. Each MIN is taken on its own, so the
     * best hint, undo and duration values may come from different games.
     */
    @Query(
        """
        SELECT level,
               MIN(hintsNovice + hintsSpec) AS minHintsBasic,
               MIN(hintsPro + postHints)    AS minHintsFull,
               MIN(undos)    AS minUndos,
               MIN(durationMs) AS minDurationMs,
               MIN(sp)       AS minSpUsed
        FROM mentor_game_results
        WHERE result = 'WIN'
        GROUP BY level
        """,
    )
    fun levelStats(): Flow<List<MentorLevelStats>>

    /**
     * COALESCE returns 0 instead of null when there are no rows.
     */
    @Query("SELECT COALESCE(SUM(hintsNovice), 0) FROM mentor_game_results")
    suspend fun totalHintsNovice(): Int

    @Query("SELECT COALESCE(SUM(hintsSpec), 0) FROM mentor_game_results")
    suspend fun totalHintsSpec(): Int

    @Query("SELECT COALESCE(SUM(hintsPro), 0) FROM mentor_game_results")
    suspend fun totalHintsPro(): Int

    // Lifetime help usage summed over all games.
    @Query(
        """
        SELECT COALESCE(SUM(hintsNovice + hintsSpec), 0) AS basic,
               COALESCE(SUM(hintsPro + postHints), 0)    AS full,
               COALESCE(SUM(undos), 0)                   AS undos
        FROM mentor_game_results
        """,
    )
    suspend fun helpTotals(): MentorHelpTotals

    // Most recent games, newest first.
    @Query("SELECT * FROM mentor_game_results ORDER BY playedAt DESC LIMIT :limit")
    suspend fun recent(limit: Int): List<MentorGameEntity>

    // Games played at or after the given time, oldest first.
    @Query("SELECT * FROM mentor_game_results WHERE playedAt >= :sinceMs ORDER BY playedAt ASC")
    suspend fun since(sinceMs: Long): List<MentorGameEntity>

    /**
     * Wins with sp = 0 never count here; ratingStats() reports those separately as bkRiggedWins.
     */
    @Query("SELECT MAX(level) FROM mentor_game_results WHERE result = 'WIN' AND sp > 0")
    suspend fun bestBeatenLevel(): Int?

    @Query(
        """
        SELECT level,
               COUNT(*) AS gamesPlayed,
               SUM(CASE WHEN result = 'WIN'  AND sp > 0 THEN 1 ELSE 0 END) AS wins,
               SUM(CASE WHEN result = 'DRAW' AND sp > 0 THEN 1 ELSE 0 END) AS draws,
               SUM(CASE WHEN result = 'WIN'  AND sp = 0 THEN 1 ELSE 0 END) AS bkRiggedWins
        FROM mentor_game_results
        GROUP BY level
        """,
    )
    /**
     * gamesPlayed counts every result at the level, but wins and draws count only games with sp >
     * 0.
     */
    fun ratingStats(): Flow<List<MentorRatingStats>>

    // Like bestBeatenLevel(), but only wins without pro hints or post hints.
    @Query(
        """
        SELECT MAX(level) FROM mentor_game_results
        WHERE result = 'WIN' AND sp > 0 AND hintsPro = 0 AND postHints = 0
        """,
    )
    suspend fun bestBeatenLevelClean(): Int?

    // Totals over adaptive-mode games; adaptive is stored as 0/1.
    @Query(
        """
        SELECT COUNT(*) AS games,
               IFNULL(SUM(CASE WHEN result = 'WIN' THEN 1 ELSE 0 END), 0) AS wins,
               IFNULL(SUM(CASE WHEN result = 'WIN' AND hintsNovice + hintsSpec + hintsPro + postHints + undos + sp = 0 THEN 1 ELSE 0 END), 0) AS cleanWins
        FROM mentor_game_results
        WHERE adaptive = 1
        """,
    )
    /**
     * On an empty table COUNT gives 0 and IFNULL turns the null sums into 0. cleanWins needs every
     * hint, undo and sp count to be zero.
     */
    fun adaptiveTotals(): Flow<MentorAdaptiveTotals>

    // Fills in the server id of a game that was stored without one.
    @Query("UPDATE mentor_game_results SET serverGameId = :serverGameId WHERE id = :id AND serverGameId IS NULL")
    suspend fun setServerGameId(id: Long, serverGameId: String)

    @Query(
        """
        SELECT MAX(rating) FROM mentor_game_results
        WHERE result = 'WIN' AND sp > 0 AND rating > 0
        """,
    )
    /**
     * rating > 0 skips rows still at the default rating of 0.
     */
    suspend fun bestBeatenRating(): Int?

    // Like bestBeatenRating(), but only wins without any hints or undos.
    @Query(
        """
        SELECT MAX(rating) FROM mentor_game_results
        WHERE result = 'WIN' AND sp > 0 AND hintsNovice = 0 AND hintsSpec = 0 AND hintsPro = 0 AND postHints = 0 AND undos = 0 AND rating > 0
        """,
    )
    suspend fun bestBeatenRatingClean(): Int?

}
