package app.garnerio.chess960.data.online

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Drops token, user id and nick together, leaving no stored session.
 */
internal suspend fun clearSessionOnSignOut(preferences: MutablePreferences) {
        preferences.remove(OnlineRepository.KEY_TOKEN)
        preferences.remove(OnlineRepository.KEY_USER_ID)
        preferences.remove(OnlineRepository.KEY_NICK)
    }
