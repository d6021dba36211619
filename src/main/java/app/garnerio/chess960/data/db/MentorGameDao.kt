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
     * Every non-adaptive game counts, one row per level. A clean win used no hints and no undos;
     * adviceGames counts games where the post-game advice was opened.
     */
    @Query(
        """
        SELECT level,
               SUM(CASE WHEN result = 'win' THEN 1 ELSE 0 END) AS wins,
               SUM(CASE WHEN result = 'win' AND hintsNovice + hintsSpec + hintsPro = 0 AND undos = 0 THEN 1 ELSE 0 END) AS cleanWins,
               COUNT(*) AS games,
               SUM(hintsNovice + hintsSpec + hintsPro) AS hints,
               SUM(undos) AS undos,
               SUM(CASE WHEN postHints > 0 THEN 1 ELSE 0 END) AS adviceGames
        FROM mentor_games
        WHERE adaptive = 0
        GROUP BY level
        """,
    )
    fun levelStats(): Flow<List<MentorLevelStats>>

    /**
     * COALESCE returns 0 instead of null when there are no rows.
     */
    @Query("SELECT COALESCE(SUM(hintsNovice), 0) FROM mentor_games")
    suspend fun totalHintsNovice(): Int

    @Query("SELECT COALESCE(SUM(hintsSpec), 0) FROM mentor_games")
    suspend fun totalHintsSpec(): Int

    @Query("SELECT COALESCE(SUM(hintsPro), 0) FROM mentor_games")
    suspend fun totalHintsPro(): Int

    // Lifetime help usage summed over all games.
    @Query(
        """
        SELECT COUNT(*) AS games,
               COALESCE(SUM(CASE WHEN result = 'win' THEN 1 ELSE 0 END), 0) AS wins,
               COALESCE(SUM(CASE WHEN result = 'win' AND hintsNovice + hintsSpec + hintsPro = 0 AND undos = 0 THEN 1 ELSE 0 END), 0) AS cleanWins,
               COALESCE(SUM(hintsNovice + hintsSpec + hintsPro), 0) AS hints,
               COALESCE(SUM(undos), 0) AS undos,
               COALESCE(SUM(CASE WHEN postHints > 0 THEN 1 ELSE 0 END), 0) AS adviceGames
        FROM mentor_games
        """,
    )
    suspend fun helpTotals(): MentorHelpTotals

    // Most recent games, newest first.
    @Query("SELECT * FROM mentor_games ORDER BY playedAt DESC LIMIT :limit")
    suspend fun recent(limit: Int): List<MentorGameEntity>

    // Games played at or after the given time, oldest first.
    @Query("SELECT * FROM mentor_games WHERE playedAt >= :sinceMs ORDER BY playedAt ASC")
    suspend fun since(sinceMs: Long): List<MentorGameEntity>

    @Query("SELECT MAX(level) FROM mentor_games WHERE result = 'win'")
    suspend fun bestBeatenLevel(): Int?

    /**
     * One row per rating over non-adaptive games: wins, clean wins and every game played.
     */
    @Query(
        """
        SELECT rating,
               SUM(CASE WHEN result = 'win' THEN 1 ELSE 0 END) AS wins,
               SUM(CASE WHEN result = 'win' AND hintsNovice + hintsSpec + hintsPro = 0 AND undos = 0 THEN 1 ELSE 0 END) AS cleanWins,
               COUNT(*) AS games
        FROM mentor_games
        WHERE adaptive = 0
        GROUP BY rating
        """,
    )
    fun ratingStats(): Flow<List<MentorRatingStats>>

    // Like bestBeatenLevel(), but only wins without hints or undos.
    @Query(
        """
        SELECT MAX(level) FROM mentor_games
        WHERE result = 'win' AND hintsNovice + hintsSpec + hintsPro = 0 AND undos = 0
        """,
    )
    suspend fun bestBeatenLevelClean(): Int?

    // Totals over adaptive-mode games; adaptive is stored as 0/1.
    @Query(
        """
        SELECT COUNT(*) AS games,
               COALESCE(SUM(CASE WHEN result = 'win' THEN 1 ELSE 0 END), 0) AS wins,
               COALESCE(SUM(CASE WHEN result = 'win' AND hintsNovice + hintsSpec + hintsPro = 0 AND undos = 0 THEN 1 ELSE 0 END), 0) AS cleanWins
        FROM mentor_games
        WHERE adaptive = 1
        """,
    )
    /**
     * On an empty table COUNT gives 0 and COALESCE turns the null sums into 0. cleanWins needs
     * every hint count and undos to be zero.
     */
    fun adaptiveTotals(): Flow<MentorAdaptiveTotals>

    // Sets the server id of a stored game.
    @Query("UPDATE mentor_games SET serverGameId = :serverGameId WHERE id = :id")
    suspend fun setServerGameId(id: Long, serverGameId: String)

    // The best average rating beaten.
    @Query("SELECT MAX(ratingAvg) FROM mentor_games WHERE result = 'win'")
    suspend fun bestBeatenRating(): Int?

    // Like bestBeatenRating(), but only wins without any hints or undos.
    @Query(
        """
        SELECT MAX(ratingAvg) FROM mentor_games
        WHERE result = 'win' AND hintsNovice + hintsSpec + hintsPro = 0 AND undos = 0
        """,
    )
    suspend fun bestBeatenRatingClean(): Int?

}
