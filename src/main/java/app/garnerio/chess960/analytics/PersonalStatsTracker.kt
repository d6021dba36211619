package app.garnerio.chess960.analytics

import app.garnerio.chess960.data.db.PersonalStatsDao
import java.util.TimeZone
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Records the on-device personal stats: foreground time per local day (personal_day) and time per
 * screen (personal_screen). Nothing here leaves the device.
 */
@Singleton
class PersonalStatsTracker @Inject constructor(
    private val dao: PersonalStatsDao,
    private val scope: CoroutineScope,
) {
    private var foregroundSince: Long? = null
    private var screen: String? = null
    private var screenSince = 0L

    @Synchronized
    fun onForeground(nowMs: Long = System.currentTimeMillis()) {
        foregroundSince = nowMs
        screenSince = nowMs
    }

    /** Adds the foreground time and the current screen's time up to [nowMs]. */
    @Synchronized
    fun onBackground(nowMs: Long = System.currentTimeMillis()) {
        val since = foregroundSince ?: return
        foregroundSince = null
        val day = epochDay(since)
        val current = screen
        val screenMs = nowMs - screenSince
        scope.launch {
            dao.addForeground(day, nowMs - since)
            if (current != null) dao.addScreen(current, screenMs)
        }
    }

    /** [route] is now shown; the time of the screen before it is added to that screen. */
    @Synchronized
    fun onScreen(route: String, nowMs: Long = System.currentTimeMillis()) {
        val previous = screen
        val ms = nowMs - screenSince
        screen = route
        screenSince = nowMs
        if (previous != null && foregroundSince != null) scope.launch { dao.addScreen(previous, ms) }
    }

    /** Clears the recorded days and screens; the job ends when they are cleared. */
    fun resetActivity() =
        scope.launch {
            dao.clearDays()
            dao.clearScreens()
        }

    /** The local-time epoch day of [ms], as PersonalStatsRepository counts days. */
    private fun epochDay(ms: Long): Long = (ms + TimeZone.getDefault().getOffset(ms)) / DAY_MS

    private companion object {
        const val DAY_MS = 86_400_000L
    }
}
