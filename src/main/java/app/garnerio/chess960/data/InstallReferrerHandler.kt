package app.garnerio.chess960.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import dagger.hilt.android.qualifiers.ApplicationContext
import java.net.URLDecoder
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.resume
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The deferred deep link of a fresh install: the store's install referrer is read once per
 * install, and the link path it carries is handed on. Once the store has answered, the referrer
 * is marked consumed under [KEY_CONSUMED]; a store that can't be reached is asked again next start.
 */
@Singleton
class InstallReferrerHandler @Inject constructor(
    @ApplicationContext private val context: Context,
    private val dataStore: DataStore<Preferences>,
) {
    suspend fun consumeDeferredPath(): String? {
        if (dataStore.data.first()[KEY_CONSUMED] == true) return null
        val referrer = readReferrer() ?: return null
        dataStore.edit { it[KEY_CONSUMED] = true }
        return linkPath(referrer)
    }

    private suspend fun readReferrer(): String? = suspendCancellableCoroutine { cont ->
        val client = InstallReferrerClient.newBuilder(context).build()
        client.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                val referrer = if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    client.installReferrer.installReferrer.orEmpty()
                } else null
                client.endConnection()
                if (cont.isActive) cont.resume(referrer)
            }

            override fun onInstallReferrerServiceDisconnected() {
                if (cont.isActive) cont.resume(null)
            }
        })
    }

    // The referrer is the store link's query, e.g. "utm_source=share&link=%2Fc%2Fabc": the
    // referrer itself or the first of its values that decodes to a path is the link.
    private fun linkPath(referrer: String): String? =
        (listOf(referrer) + referrer.split('&').map { it.substringAfter('=') })
            .map { URLDecoder.decode(it, "UTF-8") }
            .firstOrNull { it.startsWith("/") }

    private companion object {
        val KEY_CONSUMED = booleanPreferencesKey("referrer_consumed")
    }
}
