package app.garnerio.chess960.data.update

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import app.garnerio.chess960.core.Constants
import java.net.HttpURLConnection
import java.net.URL
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/**
 * The update manifest at [Constants.UPDATE_MANIFEST_URL], the time of the last automatic check
 * and the versionCode of an update the user accepted (so an interrupted sideload resumes).
 */
@Singleton
class UpdateRepository @Inject constructor(
    private val dataStore: DataStore<Preferences>,
) {
    /** True at most once per [Constants.UPDATE_CHECK_INTERVAL_MS]; a true answer records the check. */
    suspend fun shouldAutoCheck(nowMs: Long = System.currentTimeMillis()): Boolean {
        val last = dataStore.data.first()[KEY_LAST_CHECK]
        if (!shouldCheckUpdate(last, nowMs, Constants.UPDATE_CHECK_INTERVAL_MS)) return false
        dataStore.edit { it[KEY_LAST_CHECK] = nowMs }
        return true
    }

    /** The manifest, or null when it can't be fetched or read. */
    suspend fun fetchManifest(): UpdateManifest? = withContext(Dispatchers.IO) {
        runCatching {
            val conn = URL(Constants.UPDATE_MANIFEST_URL).openConnection() as HttpURLConnection
            try {
                conn.connectTimeout = Constants.HTTP_TIMEOUT_MS
                conn.readTimeout = Constants.HTTP_TIMEOUT_MS
                if (conn.responseCode != HttpURLConnection.HTTP_OK) return@runCatching null
                json.decodeFromString<UpdateManifest>(conn.inputStream.bufferedReader().use { it.readText() })
            } finally {
                conn.disconnect()
            }
        }.getOrNull()
    }

    suspend fun pendingCode(): Int? = dataStore.data.first()[KEY_PENDING]

    suspend fun clearPending() {
        dataStore.edit { it.remove(KEY_PENDING) }
    }

    suspend fun markAccepted(versionCode: Int) {
        dataStore.edit { it[KEY_PENDING] = versionCode }
    }

    private companion object {
        val KEY_LAST_CHECK = longPreferencesKey("update_last_check")
        val KEY_PENDING = intPreferencesKey("update_pending_code")
        val json = Json { ignoreUnknownKeys = true }
    }
}
