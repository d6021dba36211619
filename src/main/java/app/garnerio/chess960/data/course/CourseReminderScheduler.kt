package app.garnerio.chess960.data.course

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Calendar
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Schedules the daily course reminder ([CourseReminderWorker]) for the next time the local clock
 * shows [minuteOfDay]; the worker schedules the following day when it has run.
 */
@Singleton
class CourseReminderScheduler @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    fun schedule(enabled: Boolean, minuteOfDay: Int, policy: ExistingWorkPolicy = ExistingWorkPolicy.REPLACE) {
        val work = WorkManager.getInstance(context)
        if (!enabled) {
            work.cancelUniqueWork(WORK_NAME)
            return
        }
        val request = OneTimeWorkRequestBuilder<CourseReminderWorker>()
            .setInitialDelay(delayUntil(minuteOfDay, Calendar.getInstance()), TimeUnit.MILLISECONDS)
            .build()
        work.enqueueUniqueWork(WORK_NAME, policy, request)
    }

    companion object {
        private const val WORK_NAME = "course_reminder"

        /** Milliseconds from [now] to the next [minuteOfDay] in [now]'s time zone (tomorrow's once it has passed). */
        internal fun delayUntil(minuteOfDay: Int, now: Calendar): Long {
            val next = (now.clone() as Calendar).apply {
                set(Calendar.HOUR_OF_DAY, minuteOfDay / 60)
                set(Calendar.MINUTE, minuteOfDay % 60)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
                if (!after(now)) add(Calendar.DAY_OF_YEAR, 1)
            }
            return next.timeInMillis - now.timeInMillis
        }
    }
}
