package app.garnerio.chess960.data.online

import androidx.datastore.preferences.core.MutablePreferences
import app.garnerio.protocol.AuthResponse

/**
 * Stores the same three keys as ensure-session, so both paths leave one session shape.
 */
internal suspend fun storeSessionOnExchangeAppCode(auth: AuthResponse, preferences: MutablePreferences) {
        preferences[OnlineRepository.KEY_TOKEN] = auth.token
        preferences[OnlineRepository.KEY_USER_ID] = auth.userId
        preferences[OnlineRepository.KEY_NICK] = auth.nick
    }
