/*
 * Links StreakEngine to the preferences store. state and displayStreak read one snapshot, while
 * recordActivity runs the engine inside an edit, so reading the state, applying the rule and
 * writing all three keys happen together. Today is the UTC epoch day, counted the same way as
 * PuzzleRepository.todayEpochDay.
 */
package app.garnerio.chess960.data

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first

/** The daily streak, kept in the shared preferences store. */
@Singleton
class StreakRepository @Inject constructor(
    private val dataStore: DataStore<Preferences>,
) {
    suspend fun state(): StreakState {
        val p = dataStore.data.first()
        // Missing keys give the never-played state: streak 0, lastDay -1 and no freezes, which
        // StreakEngine treats as a fresh start.
        return StreakState(p[KEY_STREAK] ?: 0, p[KEY_LAST_DAY] ?: -1L, p[KEY_FREEZES] ?: 0)
    }

    suspend fun displayStreak(): Int = StreakEngine.displayStreak(state(), todayUtc())

    /** Records activity on [day] and returns the new state. */
    suspend fun recordActivity(day: Long = todayUtc()): StreakState {
        // Carries the edit block's result out of the block; edit either runs the block or throws,
        // so this default is never returned.
        var out = StreakState()
        dataStore.edit { p ->
            out = StreakEngine.record(StreakState(p[KEY_STREAK] ?: 0, p[KEY_LAST_DAY] ?: -1L, p[KEY_FREEZES] ?: 0), day)
            p[KEY_STREAK] = out.streak
            p[KEY_LAST_DAY] = out.lastDay
            p[KEY_FREEZES] = out.freezes
        }
        return out
    }

    companion object {
        private val KEY_STREAK = intPreferencesKey("streak_days")
        private val KEY_LAST_DAY = longPreferencesKey("streak_last_day")
        private val KEY_FREEZES = intPreferencesKey("streak_freezes")

        fun todayUtc(): Long = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis())
    }
}
