package app.garnerio.chess960.data.online

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Removes token, user id and nick together, so no partial session remains.
 */
internal suspend fun clearSessionOnDeleteAccount(preferences: MutablePreferences) {
        preferences.remove(OnlineRepository.KEY_TOKEN)
        preferences.remove(OnlineRepository.KEY_USER_ID)
        preferences.remove(OnlineRepository.KEY_NICK)
    }
