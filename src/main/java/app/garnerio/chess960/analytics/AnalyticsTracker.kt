package app.garnerio.chess960.analytics

import app.garnerio.chess960.core.Constants
import app.garnerio.chess960.data.SettingsRepository
import app.garnerio.chess960.data.db.AnalyticsDao
import app.garnerio.chess960.data.db.AnalyticsQueue
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Queues analytics events in Room (table analytics_queue) while the analytics setting is on;
 * [AnalyticsUploader] sends them. Each event carries its params and the session it happened in.
 */
@Singleton
class AnalyticsTracker @Inject constructor(
    private val dao: AnalyticsDao,
    private val idStore: AnalyticsIdStore,
    private val settings: SettingsRepository,
    private val scheduler: AnalyticsUploadScheduler,
    private val scope: CoroutineScope,
) {
    /** Session number, renewed by [AnalyticsLifecycleObserver] after a gap in foreground use. */
    @Volatile private var session = 0L

    /** Queues [name] with [params] unless analytics is off; the queue keeps the newest events. */
    fun track(name: String, params: Map<String, String> = emptyMap()): Job = scope.launch {
        if (!settings.settings.first().analyticsEnabled) return@launch
        val payload = JsonObject(params.mapValues { JsonPrimitive(it.value) } + (SESSION_KEY to JsonPrimitive(session)))
        dao.insert(AnalyticsQueue(kind = name, payload = Json.encodeToString(JsonObject.serializer(), payload), createdAt = System.currentTimeMillis()))
        dao.trim(Constants.ANALYTICS_QUEUE_MAX)
    }

    /** Starts a new session; later events carry its start time. */
    fun startSession(nowMs: Long = System.currentTimeMillis()) {
        session = nowMs
    }

    /** Turning analytics off drops the queue and stops uploads; turning it on schedules them. */
    fun onEnabledChanged(enabled: Boolean) {
        if (enabled) {
            scheduler.schedule()
        } else {
            scheduler.cancel()
            scope.launch { dao.clear() }
        }
    }

    /** A new install id; events queued under the old one are dropped. */
    fun resetId() {
        scope.launch {
            dao.clear()
            idStore.reset()
        }
    }

    private companion object {
        const val SESSION_KEY = "session"
    }
}
