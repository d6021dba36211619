/*
 * Checks that completing a course day is recorded once locally, tracked once in analytics and
 * synced once to the online server. It builds CourseRepository from the TestGraph pieces plus an
 * OnlineRepository over the same preferences store. It reuses OnlineRepositoryTest's server start
 * and stop so that the online calls have a server to reach.
 */
package app.garnerio.chess960.data

import android.app.Application
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.garnerio.chess960.TestGraph
import app.garnerio.chess960.analytics.AnalyticsEvents
import app.garnerio.chess960.data.online.OnlineRepository
import app.garnerio.chess960.data.online.OnlineRepositoryTest
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class CourseRepositoryTest : TestGraph("course") {
    private val online = OnlineRepository(store)
    private val course = CourseRepository(app, db.courseDao(), PackStore(app), online, tracker)

    @Test
    fun aDayIsCompletedOnceReportedAndSynced() = runBlocking {
        course.markDayCompletedIfNew(1)
        val first = db.courseDao().all().single().completedAt
        // A second report of day 1 must not add a row or change completedAt.
        course.markDayCompletedIfNew(1)
        // Waits for every coroutine launched on the tracker's scope, such as queued analytics
        // events, so that the checks below see their results.
        scope.coroutineContext[Job]!!.children.toList().joinAll()

        assertEquals(listOf(1 to first), db.courseDao().all().map { it.day to it.completedAt })
        val snapshot = course.snapshot().first()
        // With day 1 done, the current day is 2 and one day counts as completed.
        assertEquals(2 to 1, snapshot.currentDay to snapshot.completedDays)
        assertEquals(1, course.currentStreak())
        assertEquals(listOf(AnalyticsEvents.COURSE_DAY_COMPLETED), db.analyticsDao().oldest(10).map { it.kind })
        // Syncing with no local days returns the server's list, which must already hold day 1 with
        // the same timestamp.
        assertEquals(listOf(1 to first), online.syncCourseProgress(online.ensureSession(), emptyList()).days.map { it.day to it.completedAt })
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() = OnlineRepositoryTest.startServer()

        @AfterClass @JvmStatic fun stopServer() = OnlineRepositoryTest.stopServer()
    }
}
