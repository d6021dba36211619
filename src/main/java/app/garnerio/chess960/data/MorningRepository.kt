/*
 * Keeps the morning plan in the shared preferences store. Reads take one snapshot of the store
 * with first(), and writes run inside a single edit. Progress and solve time are each saved next
 * to the day they were recorded for, so a day check decides whether they still count. The start
 * position and the fact depend only on the day passed in and touch no storage.
 */
package app.garnerio.chess960.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import app.garnerio.chess960.core.Constants
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.Json

/**
 * The morning plan: a daily minutes goal, today's progress toward it, the daily puzzle's solve
 * time, and the day's start position and fact (from [FACTS_ASSET], a JSON array of strings).
 * Progress and solve time belong to one day; another day reads 0 / null.
 */
@Singleton
class MorningRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val dataStore: DataStore<Preferences>,
) {
    /**
     * A missing or malformed facts asset gives an empty list instead of throwing, so fact returns
     * null rather than failing; the asset is read once, on first use.
     */
    private val facts: List<String> by lazy {
        runCatching {
            Json.decodeFromString<List<String>>(context.assets.open(FACTS_ASSET).bufferedReader().use { it.readText() })
        }.getOrDefault(emptyList())
    }

    /**
     * An unset goal reads as DEFAULT_GOAL; setGoal stores any Int, so a value outside GOAL_OPTIONS
     * comes back as it was stored.
     */
    suspend fun goalMinutes(): Int = dataStore.data.first()[KEY_GOAL] ?: DEFAULT_GOAL

    suspend fun setGoal(minutes: Int) {
        dataStore.edit { it[KEY_GOAL] = minutes }
    }

    suspend fun todayProgressMinutes(day: Long): Int {
        val p = dataStore.data.first()
        // Minutes count only if they were saved for the day asked about: 7 minutes saved for day
        // 100 read as 7 on day 100 and 0 on day 101.
        return if (p[KEY_PROGRESS_DAY] == day) p[KEY_PROGRESS] ?: 0 else 0
    }

    suspend fun addProgressMinutes(day: Long, minutes: Int) {
        // The old total is read and the new one written in the same edit, so two adds at once
        // don't lose minutes; a new day drops the old total, so adding 3 on day 101 after 7 on day
        // 100 stores 3, not 10.
        dataStore.edit { p ->
            val base = if (p[KEY_PROGRESS_DAY] == day) p[KEY_PROGRESS] ?: 0 else 0
            p[KEY_PROGRESS_DAY] = day
            p[KEY_PROGRESS] = base + minutes
        }
    }

    /**
     * Overwrites any earlier time, including one from the same day, so the last recorded solve
     * wins.
     */
    suspend fun recordDailySolveSeconds(day: Long, seconds: Int) {
        dataStore.edit { p ->
            p[KEY_SOLVE_DAY] = day
            p[KEY_SOLVE_SECONDS] = seconds
        }
    }

    suspend fun dailySolveSeconds(day: Long): Int? {
        val p = dataStore.data.first()
        // A time saved for another day reads as null, the same as no solve.
        return if (p[KEY_SOLVE_DAY] == day) p[KEY_SOLVE_SECONDS] else null
    }

    /** The start position of [day] (0..959). */
    fun spNumber(day: Long): Int = Math.floorMod(day, Constants.SP_COUNT.toLong()).toInt()

    /** The fact of [day], or null without facts. */
    fun fact(day: Long): String? = facts.takeIf { it.isNotEmpty() }?.let { it[Math.floorMod(day, it.size.toLong()).toInt()] }

    companion object {
        val GOAL_OPTIONS: List<Int> = listOf(5, 10, 15, 20)
        const val DEFAULT_GOAL = 10
        const val FACTS_ASSET = "morning/facts.json"
        /**
         * These key names are what the store holds on disk, so renaming one loses the value saved
         * under it.
         */
        private val KEY_GOAL = intPreferencesKey("morning_goal_minutes")
        private val KEY_PROGRESS_DAY = longPreferencesKey("morning_progress_day")
        private val KEY_PROGRESS = intPreferencesKey("morning_progress_minutes")
        private val KEY_SOLVE_DAY = longPreferencesKey("morning_daily_solve_day")
        private val KEY_SOLVE_SECONDS = intPreferencesKey("morning_daily_solve_seconds")
    }
}
