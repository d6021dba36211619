/*
 * Turns the Room queue of analytics events into HTTP POST batches. upload checks the setting, gets
 * the install id, then takes the oldest rows, wraps them with the app version code in a JSON body,
 * and posts them with the id header. Rows are deleted only after a 2xx reply. A network error and
 * a non-2xx status both count as failure and leave the batch queued for the next run.
 */
package app.garnerio.chess960.analytics

import android.content.Context
import app.garnerio.chess960.core.Constants
import app.garnerio.chess960.data.SettingsRepository
import app.garnerio.chess960.data.db.AnalyticsDao
import app.garnerio.chess960.data.db.AnalyticsQueue
import app.garnerio.chess960.data.update.currentVersionCode
import dagger.hilt.android.qualifiers.ApplicationContext
import java.net.HttpURLConnection
import java.net.URL
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject

/**
 * Sends the queued events to [Constants.ANALYTICS_BATCH_URL], oldest first, in batches of
 * [Constants.ANALYTICS_BATCH_SIZE] (at most [Constants.ANALYTICS_MAX_BATCHES_PER_RUN] a run). A
 * batch leaves the queue only once the server has accepted it.
 */
@Singleton
class AnalyticsUploader @Inject constructor(
    @ApplicationContext private val context: Context,
    private val dao: AnalyticsDao,
    private val idStore: AnalyticsIdStore,
    private val settings: SettingsRepository,
) {
    /** True when the queue was sent (or there was nothing to send); false to retry later. */
    suspend fun upload(): Boolean {
        // With analytics off, the queue is emptied and success is reported, so the worker does not
        // retry.
        if (!settings.settings.first().analyticsEnabled) {
            dao.clear()
            return true
        }
        val id = idStore.id()
        // Rows left after the last allowed batch wait for the next run, and this run still returns
        // true.
        repeat(Constants.ANALYTICS_MAX_BATCHES_PER_RUN) {
            val batch = dao.oldest(Constants.ANALYTICS_BATCH_SIZE)
            // repeat is inline, so this return and the one below leave upload itself, not just the
            // loop step.
            if (batch.isEmpty()) return true
            if (!post(id, body(batch))) return false
            // The delete comes after the post. A failed post keeps the batch, but a process death
            // between the post and the delete sends the batch again.
            dao.deleteUpTo(batch.last().id)
        }
        return true
    }

    /**
     * Each row's payload is stored as a JSON string. It is parsed back here so that "params" nests
     * as an object rather than a quoted string.
     */
    private fun body(batch: List<AnalyticsQueue>): String = JsonObject(
        mapOf(
            "app" to JsonPrimitive(currentVersionCode(context)),
            "events" to JsonArray(
                batch.map { e ->
                    JsonObject(
                        mapOf(
                            "kind" to JsonPrimitive(e.kind),
                            "params" to Json.parseToJsonElement(e.payload).jsonObject,
                            "at" to JsonPrimitive(e.createdAt),
                        ),
                    )
                },
            ),
        ),
    ).toString()

    /**
     * Runs on the IO dispatcher because the connection blocks. runCatching maps any exception,
     * such as a timeout or an I/O error, to false.
     */
    private suspend fun post(id: String, body: String): Boolean = withContext(Dispatchers.IO) {
        runCatching {
            val conn = URL(Constants.ANALYTICS_BATCH_URL).openConnection() as HttpURLConnection
            try {
                conn.requestMethod = "POST"
                conn.connectTimeout = Constants.HTTP_TIMEOUT_MS
                conn.readTimeout = Constants.HTTP_TIMEOUT_MS
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", "application/json")
                conn.setRequestProperty(Constants.ANALYTICS_ID_HEADER, id)
                conn.outputStream.use { it.write(body.toByteArray()) }
                // Any status outside 200..299 counts as failure, and the batch stays queued.
                conn.responseCode in 200..299
            } finally {
                // The connection is disconnected on every path, including failures.
                conn.disconnect()
            }
        }.getOrDefault(false)
    }
}
