/*
 * Checks the analytics queue from end to end. Events the tracker records become rows in the
 * analytics table, and the uploader drains those rows to a local game server that is started once
 * for the whole class. The server's URL is published through the "garnerio.server" system property
 * before any test runs, and it is cleared after all of them. The second test stops the server
 * partway through and records that in stopped, so the class teardown does not stop it a second
 * time.
 */
package app.garnerio.chess960.analytics

import android.app.Application
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.garnerio.chess960.TestGraph
import app.garnerio.stubs.gameserver.GameServer
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The analytics queue: the tracker's gate, and the uploader against the game server stand-in. */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class AnalyticsTest : TestGraph("analytics") {
    private val uploader = AnalyticsUploader(app, db.analyticsDao(), ids, settings)

    @Test
    fun trackerQueuesOnlyWhileAnalyticsIsOn() = runBlocking {
        // Joining the returned job waits until the event row is written, so the DAO read below
        // sees it.
        tracker.track(AnalyticsEvents.PUZZLE_SOLVED, mapOf(AnalyticsEvents.Param.RATING to "1200")).join()
        val queued = db.analyticsDao().oldest(10).single()
        assertEquals(AnalyticsEvents.PUZZLE_SOLVED, queued.kind)
        assertTrue(queued.payload, "\"rating\":\"1200\"" in queued.payload)

        // With analytics turned off, the tracked failure writes nothing, so the count stays at the
        // one row queued above.
        settings.setAnalyticsEnabled(false)
        tracker.track(AnalyticsEvents.PUZZLE_FAILED).join()
        assertEquals(1, db.analyticsDao().count())
    }

    @Test
    fun uploaderSendsTheQueueAndKeepsItWhenThePostFails() = runBlocking {
        tracker.track(AnalyticsEvents.GAME_STARTED, mapOf(AnalyticsEvents.Param.MODE to "local")).join()
        // A successful upload returns true and empties the queue, and the server keeps each batch
        // it receives under the analytics id.
        assertTrue(uploader.upload())
        assertEquals(0, db.analyticsDao().count())
        val batch = server.analytics.getValue(ids.id()).single()
        assertTrue(batch, "\"kind\":\"game_started\"" in batch && "\"mode\":\"local\"" in batch)

        tracker.track(AnalyticsEvents.GAME_FINISHED).join()
        // Once the server is stopped the post fails: upload returns false and the queued event
        // stays in the table for a later attempt.
        server.stop().also { stopped = true }
        assertFalse(uploader.upload())
        assertEquals(1, db.analyticsDao().count())
    }

    companion object {
        private lateinit var server: GameServer
        private var stopped = false

        @BeforeClass @JvmStatic
        fun startServer() {
            server = GameServer().start()
            System.setProperty("garnerio.server", server.url)
        }

        @AfterClass @JvmStatic
        fun stopServer() {
            if (!stopped) server.stop()
            System.clearProperty("garnerio.server")
        }
    }
}
