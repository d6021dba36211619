/*
 * Runs CourseReminderWorker.doWork directly, outside WorkManager's scheduling, and inspects the
 * notifications recorded by Robolectric's shadow NotificationManager. The worker is built by hand
 * with WorkerParameters over a single-thread executor. Its worker factory returns null, and its
 * progress and foreground updaters throw, so any use of them fails the test. The test checks that
 * the reminder setting gates posting and that tapping the notification opens MainActivity with the
 * reminder flag.
 */
package app.garnerio.chess960.data.course

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.Configuration
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.garnerio.chess960.TestGraph
import app.garnerio.chess960.data.CourseRepository
import app.garnerio.chess960.data.PackStore
import app.garnerio.chess960.data.online.OnlineRepository
import java.util.UUID
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class CourseReminderWorkerTest : TestGraph("reminder") {
    private val course = CourseRepository(app, db.courseDao(), PackStore(app), OnlineRepository(store), tracker)
    private val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    private fun worker(): CourseReminderWorker {
        val executor = Executors.newSingleThreadExecutor()
        val params = WorkerParameters(
            UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0, executor, Dispatchers.Default,
            WorkManagerTaskExecutor(executor), object : WorkerFactory() {
                override fun createWorker(c: Context, name: String, p: WorkerParameters): ListenableWorker? = null
            },
            { _, _, _ -> throw UnsupportedOperationException() }, { _, _, _ -> throw UnsupportedOperationException() },
        )
        return CourseReminderWorker(app, params, settings, course, CourseReminderScheduler(app), tracker)
    }

    @Test
    fun postsTheReminderThatOpensMainActivityOnlyWhileEnabled() = runBlocking {
        WorkManager.initialize(app, Configuration.Builder().build())
        // POST_NOTIFICATIONS is granted so that posting is not refused on API levels that require
        // the permission.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)

        settings.setCourseReminderEnabled(false)
        // When the reminder is disabled, the worker still reports success but posts nothing.
        assertEquals(ListenableWorker.Result.success(), worker().doWork())
        assertEquals(0, notifications.allNotifications.size)

        settings.setCourseReminderEnabled(true)
        assertEquals(ListenableWorker.Result.success(), worker().doWork())
        // The content intent is a PendingIntent. Its shadow gives back the Intent it was built
        // from, so the target class and extras can be checked.
        val tap = shadowOf(notifications.allNotifications.single().contentIntent).savedIntent
        assertEquals("app.garnerio.chess960.MainActivity", tap.component?.className)
        assertTrue(tap.getBooleanExtra("rs.from_course_reminder", false))
    }
}
