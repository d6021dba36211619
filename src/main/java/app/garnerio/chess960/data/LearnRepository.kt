package app.garnerio.chess960.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import app.garnerio.chess960.data.db.LessonProgressDao
import app.garnerio.chess960.data.db.LessonProgressEntity
import app.garnerio.chess960.learn.Chapter
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.json.Json

/**
 * The learn chapters (from [CHAPTERS_ASSET], a JSON array of [Chapter]) and lesson completion.
 * Reading [chapters] throws if the asset is missing or malformed.
 */
@Singleton
class LearnRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val dao: LessonProgressDao,
    private val dataStore: DataStore<Preferences>,
    private val morning: MorningRepository,
) {
    val chapters: List<Chapter> by lazy {
        json.decodeFromString<List<Chapter>>(context.assets.open(CHAPTERS_ASSET).bufferedReader().use { it.readText() })
    }

    /** Throws NoSuchElementException for an unknown id. */
    fun chapterById(id: String): Chapter = chapters.first { it.id == id }

    fun chapterIdFor(lessonId: String): String? = chapters.firstOrNull { c -> c.lessons.any { it.id == lessonId } }?.id

    @get:JvmName("completedLessonIdsFlow")
    val completedLessonIds: Flow<Set<String>> get() = dao.completedIds().map { it.toSet() }

    fun getCompletedLessonIds(): Flow<Set<String>> = completedLessonIds

    /** Marks a lesson done (kept once), remembers it as the last one and adds to the morning goal. */
    suspend fun markCompleted(lessonId: String) {
        dao.markDone(LessonProgressEntity(lessonId, System.currentTimeMillis()))
        dataStore.edit { it[KEY_LAST_LESSON] = lessonId }
        morning.addProgressMinutes(PuzzleRepository.todayEpochDay(), LESSON_GOAL_MINUTES)
    }

    companion object {
        const val CHAPTERS_ASSET = "learn/chapters.json"
        private const val LESSON_GOAL_MINUTES = 3
        private val KEY_LAST_LESSON = stringPreferencesKey("learn_last_lesson")
        private val json = Json { ignoreUnknownKeys = true }
    }
}
