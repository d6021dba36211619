package app.garnerio.chess960.push

import app.garnerio.chess960.data.SettingsRepository
import app.garnerio.chess960.data.online.OnlineRepository

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.first

/**
 * Registers the device push token for call alerts while signed in; the
 * callAlerts setting decides whether pushes are enabled for it.
 */
@Singleton
class CallPushRepository @Inject constructor(
    private val settings: SettingsRepository,
    private val online: OnlineRepository,
) {
    /** Best-effort: a failure to store the token is ignored. */
    suspend fun sync(knownToken: String? = null) {
        if (!PushPlatform.available) return
        val session = online.sessionOrNull() ?: return
        // An explicit token skips the platform lookup. With no token there is nothing to register.
        val token = knownToken ?: PushPlatform.token() ?: return
        // The token is sent even when alerts are off, with enabled false, so the stored flag
        // follows the setting.
        val enabled = settings.settings.first().callAlerts
        runCatching { online.setPushToken(token, enabled, session) }
    }
}
