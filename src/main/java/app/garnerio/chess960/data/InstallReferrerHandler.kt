package app.garnerio.chess960.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The deferred deep link of a fresh install. There is no store referrer service here, so it
 * returns the path stored under [KEY_PATH] once and then clears it.
 */
@Singleton
class InstallReferrerHandler @Inject constructor(
    @ApplicationContext private val context: Context,
    private val dataStore: DataStore<Preferences>,
) {
    suspend fun consumeDeferredPath(): String? {
        var path: String? = null
        dataStore.edit { p ->
            path = p[KEY_PATH]
            p.remove(KEY_PATH)
        }
        return path
    }

    private companion object {
        val KEY_PATH = stringPreferencesKey("referrer_deferred_path")
    }
}
