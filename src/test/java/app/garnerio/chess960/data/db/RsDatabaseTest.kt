/*
 * Checks RsDatabase in two ways: upgrading a version-11 file on disk through RsMigrations, and the
 * aggregate queries of the mentor-game, personal-stats, flow and course DAOs. The migration test
 * builds the old file with the plain SQLite open helper and closes it. It then opens the file with
 * Room under the same name, so Room runs MIGRATION_11_12 and validates the schema. The other tests
 * each use their own in-memory database and close it at the end.
 */
package app.garnerio.chess960.data.db

import android.app.Application
import androidx.room.Room
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class RsDatabaseTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * The migrations are in order, and index k holds MIGRATION_(k+1)_(k+2), so take(10) below runs
     * 1→2 through 10→11.
     */
    private val migrations = with(RsMigrations) {
        arrayOf(
            MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6, MIGRATION_6_7,
            MIGRATION_7_8, MIGRATION_8_9, MIGRATION_9_10, MIGRATION_10_11, MIGRATION_11_12,
        )
    }

    private fun memoryDb() = Room.inMemoryDatabaseBuilder(app, RsDatabase::class.java).allowMainThreadQueries().build()

    @Test
    fun version11FileMigratesTo12() = runBlocking {
        // A v11 file: the v1 table, then the project's own migrations up to 11, and one old game.
        val v11 = object : SupportSQLiteOpenHelper.Callback(11) {
            override fun onCreate(db: SupportSQLiteDatabase) {
                db.execSQL("CREATE TABLE `lesson_progress` (`lessonId` TEXT NOT NULL, `completedAt` INTEGER NOT NULL, PRIMARY KEY(`lessonId`))")
                // Starts from the v1 table and replays the first ten migrations, so the v11 schema
                // is whatever those migrations produce and not a hand-written copy.
                migrations.take(10).forEach { it.migrate(db) }
                db.execSQL(
                    "INSERT INTO mentor_games (level, characterId, sp, playerColor, result, hintsNovice, hintsSpec, hintsPro, durationMs, movesUci, playedAt, undos, postHints, serverGameId) " +
                        "VALUES (3, 'pesha', 518, 'white', 'win', 0, 0, 0, 1000, 'e2e4', 5, 0, 0, NULL)",
                )
            }
            override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
        }
        val helper = FrameworkSQLiteOpenHelperFactory().create(
            SupportSQLiteOpenHelper.Configuration.builder(app).name("royal-shuffle.db").callback(v11).build(),
        )
        // Opening a writable database runs onCreate and writes the file. Closing both the database
        // and the helper leaves the file free for Room to open.
        helper.writableDatabase.close()
        helper.close()

        // Room validates every table against the entities after migrating, so a mismatch throws.
        val db = Room.databaseBuilder(app, RsDatabase::class.java, "royal-shuffle.db").addMigrations(*migrations).build()
        val game = db.mentorGameDao().recent(10).single()
        // After migrating, the old row must read rating 1000, ratingAvg 1000 and adaptive 0.
        assertEquals(listOf(1000, 1000, 0), listOf(game.rating, game.ratingAvg, game.adaptive))
        // The migrated win at level 3 counts as the best beaten level.
        assertEquals(3, db.mentorGameDao().bestBeatenLevel())
        db.close()
    }

    @Test
    fun mentorStatsCountResultsHintsAndUndos() = runBlocking {
        val db = memoryDb()
        val dao = db.mentorGameDao()
        // Builds a game from the named fields only, and every other field takes the entity's
        // default.
        fun g(level: Int, result: String, hints: Int = 0, undos: Int = 0, post: Int = 0, ratingAvg: Int = 0, adaptive: Int = 0) =
            MentorGameEntity(level = level, characterId = "c", sp = 1, playerColor = "white", result = result,
                hintsSpec = hints, undos = undos, postHints = post, playedAt = 1, ratingAvg = ratingAvg, adaptive = adaptive)
        dao.insert(g(1, "win", ratingAvg = 800))
        dao.insert(g(1, "win", hints = 2, ratingAvg = 900))
        dao.insert(g(1, "loss", undos = 1, post = 1))
        dao.insert(g(2, "draw"))
        dao.insert(g(2, "win", undos = 3, ratingAvg = 1200))
        dao.insert(g(5, "win", adaptive = 1))

        val byLevel = dao.levelStats().first().associateBy { it.level }
        // A clean win has no hints and no undos: at level 1 only the 800 win qualifies, because
        // the 900 win used 2 hints. adviceGames counts the one game that has post-game hints.
        assertEquals(MentorLevelStats(1, wins = 2, cleanWins = 1, games = 3, hints = 2, undos = 1, adviceGames = 1), byLevel[1])
        assertEquals(MentorLevelStats(2, wins = 1, cleanWins = 0, games = 2, hints = 0, undos = 3, adviceGames = 0), byLevel[2])
        // The adaptive win at level 5 is left out of the per-level stats, but it still counts in
        // the help totals: 6 games, 4 wins, and 2 clean wins including itself.
        assertNull(byLevel[5])
        assertEquals(MentorHelpTotals(games = 6, wins = 4, cleanWins = 2, hints = 2, undos = 4, adviceGames = 1), dao.helpTotals())
        assertEquals(MentorAdaptiveTotals(1, 1, 1), dao.adaptiveTotals().first())
        // The best beaten rating reads ratingAvg of wins: 1200 overall, from a win with undos, and
        // 800 among clean wins. The best beaten level is 5 in both cases, from the adaptive win.
        assertEquals(listOf(1200, 800, 5, 5), listOf(dao.bestBeatenRating(), dao.bestBeatenRatingClean(), dao.bestBeatenLevel(), dao.bestBeatenLevelClean()))
        db.close()
    }

    @Test
    fun screenAggregatesOfPersonalFlowAndCourse() = runBlocking {
        val db = memoryDb()
        val personal = db.personalStatsDao()
        personal.addForeground(10, 60_000)
        personal.addForeground(10, 30_000)
        personal.addForeground(12, 15_000)
        personal.addScreen("home", 5)
        personal.addScreen("puzzles", 9)
        personal.addScreen("home", 7)
        // Foreground time is kept per day: days 10 and 12, with 60,000 + 30,000 + 15,000 = 105,000
        // ms in total.
        assertEquals(listOf(10L, 12L), personal.activeDays())
        assertEquals(105_000L, personal.totalForegroundMs())
        // Screen time is summed per name, so home has 5 + 7 = 12, and topScreens(1) keeps only the
        // largest.
        assertEquals(listOf("home" to 12L), personal.topScreens(1).map { it.screen to it.totalMs })

        val flow = db.flowDao()
        val day = 86_400_000L
        flow.insertSession(FlowSession(startedAt = day, durationMs = 1000, solved = 3, failed = 1, skipped = 0, ratingDelta = 5, peakRating = 1100, bestStreak = 3))
        flow.insertSession(FlowSession(startedAt = day + 10, durationMs = 2000, solved = 4, failed = 0, skipped = 1, ratingDelta = 5, peakRating = 1110, bestStreak = 4))
        flow.insertSession(FlowSession(startedAt = 3 * day, durationMs = 500, solved = 5, failed = 2, skipped = 0, ratingDelta = -5, peakRating = 1100, bestStreak = 2))
        // The totals are 3 sessions, 4 + 3 + 5 = 12 solved, 1 + 0 + 2 = 3 failed, 1000 + 2000 +
        // 500 = 3500 ms, and a best streak of 4.
        assertEquals(FlowTotals(3, 12, 3, 3500, 4), flow.totals().first())
        // The sessions at day and day + 10 ms both fall on day 1, with 3 + 4 = 7 solved, which
        // beats day 3's 5.
        assertEquals(FlowBestDay(1, 7), flow.bestDay().first())

        val course = db.courseDao()
        // insertDay returns the new row id 1, and it returns −1 when the day already exists,
        // leaving the first completedAt of 100 in place.
        assertEquals(1L, course.insertDay(CourseDayEntity(1, 100)))
        assertEquals(-1L, course.insertDay(CourseDayEntity(1, 200)))
        assertEquals(listOf(CourseDayEntity(1, 100)), course.completedDays().first())
        db.close()
    }
}
