/*
 * Renders the home-screen widget's RemoteViews into a plain FrameLayout and reads its two text
 * views. It does this first for a new player and then after the daily puzzle is solved. The
 * expected texts are built from the app's own string resources, so the test follows any change in
 * wording.
 */
package app.garnerio.chess960.widget

import android.app.Application
import android.widget.FrameLayout
import android.widget.TextView
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.garnerio.chess960.R
import app.garnerio.chess960.data.PackStore
import app.garnerio.chess960.data.PuzzleRepository
import app.garnerio.chess960.data.StreakRepository
import app.garnerio.chess960.data.db.RsDatabase
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class RsWidgetTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val db = Room.inMemoryDatabaseBuilder(app, RsDatabase::class.java).allowMainThreadQueries().build()
    private val streaks = StreakRepository(PreferenceDataStoreFactory.create { File(app.filesDir, "widget.preferences_pb") })
    private val puzzles = PuzzleRepository(app, db.puzzleDao(), streaks, PackStore(app))

    private fun texts(): Pair<String, String> = runBlocking {
        // RemoteViews.apply inflates the widget layout, so its texts can be read directly.
        val root = RsWidget.views(app, streaks, puzzles).apply(app, FrameLayout(app))
        root.findViewById<TextView>(R.id.widget_streak)!!.text.toString() to root.findViewById<TextView>(R.id.widget_daily)!!.text.toString()
    }

    @Test
    fun showsTheStreakAndTodaysPuzzle() {
        // Before any attempt, the streak is 0 and the daily text shows pending.
        assertEquals(app.getString(R.string.morning_streak, 0) to app.getString(R.string.widget_daily_pending), texts())
        // Solving today's daily puzzle should raise the streak to 1 and switch the daily text to
        // done.
        runBlocking { puzzles.onAttempt(puzzles.dailyPuzzle(), solved = true, isDaily = true) }
        assertEquals(app.getString(R.string.morning_streak, 1) to app.getString(R.string.widget_daily_done), texts())
    }
}
