package app.garnerio.chess960.data.online

import androidx.datastore.preferences.core.MutablePreferences
import app.garnerio.protocol.AuthResponse

/**
 * Writes all three session keys together, replacing any values already stored.
 */
internal suspend fun storeSessionOnEnsureSession(auth: AuthResponse, preferences: MutablePreferences) {
        preferences[OnlineRepository.KEY_TOKEN] = auth.token
        preferences[OnlineRepository.KEY_USER_ID] = auth.userId
        preferences[OnlineRepository.KEY_NICK] = auth.nick
    }
