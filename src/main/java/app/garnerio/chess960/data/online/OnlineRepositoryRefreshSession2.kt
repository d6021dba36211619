package app.garnerio.chess960.data.online

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Clears all three session keys; removing a key that is absent changes nothing.
 */
internal suspend fun clearSessionOnRefreshSession(preferences: MutablePreferences) {
        preferences.remove(OnlineRepository.KEY_TOKEN)
        preferences.remove(OnlineRepository.KEY_USER_ID)
        preferences.remove(OnlineRepository.KEY_NICK)
    }
