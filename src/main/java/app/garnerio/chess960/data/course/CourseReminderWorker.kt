/*
 * Runs once per scheduled reminder. It reads the settings and course progress, posts the
 * notification only when the reminder is on and days remain, and tracks an analytics event only if
 * the post went through. It then enqueues the next run through CourseReminderScheduler. Because
 * each run schedules the one after it, a run that finds the reminder off ends the chain.
 */
package app.garnerio.chess960.data.course

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.garnerio.chess960.MainActivity
import app.garnerio.chess960.R
import app.garnerio.chess960.analytics.AnalyticsEvents
import app.garnerio.chess960.analytics.AnalyticsTracker
import app.garnerio.chess960.data.CourseRepository
import app.garnerio.chess960.data.SettingsRepository
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.flow.first

/**
 * The daily course reminder: while the reminder is on and the course isn't finished it posts the
 * notification (a tap opens MainActivity with [EXTRA_FROM_REMINDER]), then schedules tomorrow's.
 */
@HiltWorker
class CourseReminderWorker @AssistedInject constructor(
    @Assisted appContext: Context,
    @Assisted params: WorkerParameters,
    private val settings: SettingsRepository,
    private val course: CourseRepository,
    private val scheduler: CourseReminderScheduler,
    private val analytics: AnalyticsTracker,
) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        val s = settings.settings.first()
        // No next run is scheduled here, so the daily chain stops until schedule is called again.
        if (!s.courseReminderEnabled) return Result.success()
        val snapshot = course.snapshot().first()
        // A course with zero days still gets the reminder; otherwise it fires only while
        // completedDays is below totalDays, so 29 of 30 fires and 30 of 30 doesn't.
        if (course.totalDays == 0 || snapshot.completedDays < course.totalDays) {
            if (post()) analytics.track(AnalyticsEvents.REMINDER_FIRED)
        }
        // Runs even when nothing was posted (course finished or permission missing), using the
        // default REPLACE policy, so the current minute setting applies to the next run.
        scheduler.schedule(true, s.courseReminderMinute)
        return Result.success()
    }

    /** False when notifications are not allowed (Android 13+ without the permission). */
    private fun post(): Boolean {
        val context = applicationContext
        // Without the permission on Android 13+, this returns false before anything is built, so
        // doWork tracks no event.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
            != PackageManager.PERMISSION_GRANTED
        ) return false
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from Android 8. The channel is created the first time it is missing,
        // and its name is the string of the locale active at that moment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.course_reminder_channel), NotificationManager.IMPORTANCE_DEFAULT),
            )
        }
        // NEW_TASK lets an activity start from this non-activity context; with CLEAR_TOP, if
        // MainActivity is already in the task, the activities above it are closed.
        val open = Intent(context, MainActivity::class.java)
            .putExtra(EXTRA_FROM_REMINDER, true)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Reusing NOTIFICATION_ID as the request code with UPDATE_CURRENT keeps one PendingIntent
        // that each run refreshes; Android 12+ requires an explicit mutability flag.
        val tap = PendingIntent.getActivity(
            context, NOTIFICATION_ID, open, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(context.getString(R.string.course_reminder_title))
            .setContentText(context.getString(R.string.course_reminder_text))
            .setContentIntent(tap)
            .setAutoCancel(true)
            .build()
        // Every day uses the same id, so a new reminder replaces yesterday's if it is still shown.
        manager.notify(NOTIFICATION_ID, notification)
        return true
    }

    companion object {
        const val CHANNEL_ID = "course_reminder"
        /** Read by MainActivity to count reminder opens. */
        const val EXTRA_FROM_REMINDER = "rs.from_course_reminder"
        private const val NOTIFICATION_ID = 960_300
    }
}
