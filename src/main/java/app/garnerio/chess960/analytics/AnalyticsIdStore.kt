package app.garnerio.chess960.analytics

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The random install id sent with every analytics batch (header [app.garnerio.chess960.core.Constants.ANALYTICS_ID_HEADER]).
 * It names no account and no device; [reset] replaces it.
 */
@Singleton
class AnalyticsIdStore @Inject constructor(
    private val dataStore: DataStore<Preferences>,
) {
    /** The id, created and stored on first use. */
    suspend fun id(): String {
        var id = ""
        dataStore.edit { p -> id = p[KEY_ID] ?: UUID.randomUUID().toString().also { p[KEY_ID] = it } }
        return id
    }

    /** Replaces the id with a new random one. */
    suspend fun reset() {
        dataStore.edit { it[KEY_ID] = UUID.randomUUID().toString() }
    }

    private companion object {
        val KEY_ID = stringPreferencesKey("analytics_id")
    }
}
