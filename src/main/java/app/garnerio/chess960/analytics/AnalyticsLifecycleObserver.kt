package app.garnerio.chess960.analytics

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.garnerio.chess960.core.Constants
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Follows the whole process in and out of the foreground: a return after more than
 * [Constants.ANALYTICS_SESSION_GAP_MS] starts a new analytics session, foreground time goes to the
 * personal stats, and leaving the foreground asks for an upload.
 */
@Singleton
class AnalyticsLifecycleObserver @Inject constructor(
    private val tracker: AnalyticsTracker,
    private val personalStats: PersonalStatsTracker,
    private val scheduler: AnalyticsUploadScheduler,
) : DefaultLifecycleObserver {
    private var lastStopMs: Long? = null

    /** Call once from Application.onCreate (main thread). */
    fun register() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        scheduler.schedule()
    }

    override fun onStart(owner: LifecycleOwner) {
        val now = System.currentTimeMillis()
        val last = lastStopMs
        if (last == null || now - last > Constants.ANALYTICS_SESSION_GAP_MS) tracker.startSession(now)
        personalStats.onForeground(now)
    }

    override fun onStop(owner: LifecycleOwner) {
        val now = System.currentTimeMillis()
        lastStopMs = now
        personalStats.onBackground(now)
        scheduler.uploadSoon()
    }
}
