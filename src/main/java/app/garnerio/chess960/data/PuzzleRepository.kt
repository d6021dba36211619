package app.garnerio.chess960.data

import android.content.Context
import app.garnerio.chess960.core.Constants
import app.garnerio.chess960.data.db.DailyPuzzleEntity
import app.garnerio.chess960.data.db.PuzzleAttemptEntity
import app.garnerio.chess960.data.db.PuzzleDao
import app.garnerio.chess960.data.db.PuzzleRatingEntity
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * Puzzles from the packs, the player's puzzle rating (Elo against each puzzle's rating), attempts
 * and the daily puzzle. Days are UTC epoch days.
 */
@Singleton
class PuzzleRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val dao: PuzzleDao,
    private val streaks: StreakRepository,
    private val packs: PackStore,
) {
    private val all: List<Puzzle> get() = packs.puzzles
    private val byId: Map<String, Puzzle> by lazy { all.associateBy { it.id } }

    /** Every theme of every puzzle, sorted. */
    val themes: List<String> get() = all.flatMap { it.themes }.distinct().sorted()

    fun byIdOrNull(id: String): Puzzle? = byId[id]

    fun byTheme(theme: String): List<Puzzle> = all.filter { theme in it.themes }

    /** The same puzzle all day for everyone: the day number picks it from the id-sorted list. */
    fun dailyPuzzle(): Puzzle {
        val sorted = all.sortedBy { it.id }
        return sorted[Math.floorMod(todayEpochDay(), sorted.size.toLong()).toInt()]
    }

    /** Puzzles within [MIX_BAND] of [playerRating]; every puzzle if fewer than [MIX_MIN] fit. */
    fun mixPuzzles(playerRating: Int): List<Puzzle> {
        val near = all.filter { abs(it.rating - playerRating) <= MIX_BAND }
        return if (near.size >= MIX_MIN) near else all
    }

    suspend fun pathById(id: String): PuzzlePath? = packs.manifest.paths.firstOrNull { it.id == id }

    suspend fun solvedPuzzleIds(): Set<String> = dao.solvedIds().toSet()

    suspend fun playerRating(): Int = dao.rating(PLAYER_KEY)?.rating ?: Constants.PUZZLE_START_RATING

    /** (attempts, solved attempts). */
    suspend fun attemptCounts(): Pair<Int, Int> = dao.attemptCount() to dao.solvedAttemptCount()

    /** Solved puzzles per theme; a puzzle with two themes counts for both. */
    suspend fun solvedByTheme(): Map<String, Int> =
        solvedPuzzleIds().mapNotNull { byId[it] }.flatMap { it.themes }.groupingBy { it }.eachCount()

    /**
     * Stores the attempt and moves the player's rating by the Elo rule: a solve scores 1, a miss
     * 0, against the puzzle's rating. A daily attempt marks the day (a solve stays solved) and a
     * solve counts for the streak.
     */
    suspend fun onAttempt(puzzle: Puzzle, solved: Boolean, isDaily: Boolean) {
        val now = System.currentTimeMillis()
        dao.insertAttempt(PuzzleAttemptEntity(puzzleId = puzzle.id, solved = solved, atMs = now))
        val current = dao.rating(PLAYER_KEY)
        val rating = current?.rating ?: Constants.PUZZLE_START_RATING
        val expected = 1.0 / (1.0 + 10.0.pow((puzzle.rating - rating) / Constants.ELO_DIVISOR))
        val score = if (solved) 1.0 else 0.0
        val next = rating + (Constants.ELO_K_PLAYER * (score - expected)).roundToInt()
        dao.upsertRating(PuzzleRatingEntity(PLAYER_KEY, next, (current?.attempts ?: 0) + 1))
        if (isDaily) {
            val day = todayEpochDay()
            val wasSolved = dao.daily(day)?.solved == true
            dao.upsertDaily(DailyPuzzleEntity(day, puzzle.id, solved || wasSolved))
        }
        if (solved) streaks.recordActivity(todayEpochDay())
    }

    /** A course puzzle solved after a miss: it counts as solved, the rating stays. */
    suspend fun recordCourseSolve(puzzle: Puzzle) {
        dao.insertAttempt(PuzzleAttemptEntity(puzzleId = puzzle.id, solved = true, atMs = System.currentTimeMillis()))
    }

    suspend fun isDailySolved(day: Long): Boolean = dao.daily(day)?.solved == true

    /** Days in a row with the daily puzzle solved, ending today (or yesterday while today is open). */
    suspend fun dailyStreak(): Int {
        val days = dao.solvedDailyDays()
        var expect = todayEpochDay()
        if (days.firstOrNull() != expect) expect -= 1
        var n = 0
        for (d in days) {
            if (d != expect) break
            n++
            expect--
        }
        return n
    }

    companion object {
        private const val PLAYER_KEY = "player"
        private const val MIX_BAND = 300
        private const val MIX_MIN = 10

        fun todayEpochDay(): Long = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis())
    }
}
