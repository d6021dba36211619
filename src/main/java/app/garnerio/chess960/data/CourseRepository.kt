package app.garnerio.chess960.data

import android.content.Context
import app.garnerio.chess960.analytics.AnalyticsEvents
import app.garnerio.chess960.analytics.AnalyticsTracker
import app.garnerio.chess960.core.Constants
import app.garnerio.chess960.data.db.CourseDao
import app.garnerio.chess960.data.db.CourseDayEntity
import app.garnerio.chess960.data.online.OnlineRepository
import app.garnerio.protocol.CourseDayDto
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.serialization.json.Json

/**
 * The daily course: day plans from [Constants.COURSE_PLAN_ASSET] (a JSON array of
 * [CourseDayPlan]), completed days in Room. The current day is the first one not completed.
 */
@Singleton
class CourseRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val dao: CourseDao,
    private val packs: PackStore,
    private val online: OnlineRepository,
    private val analytics: AnalyticsTracker,
) {
    private val plans: Map<Int, CourseDayPlan> by lazy {
        runCatching {
            json.decodeFromString<List<CourseDayPlan>>(
                context.assets.open(Constants.COURSE_PLAN_ASSET).bufferedReader().use { it.readText() },
            )
        }.getOrDefault(emptyList()).associateBy { it.day }
    }

    /** Days the plan holds (at most [Constants.COURSE_TOTAL_DAYS]). */
    val totalDays: Int get() = minOf(plans.size, Constants.COURSE_TOTAL_DAYS)

    fun snapshot(): Flow<CourseSnapshot> = combine(dao.completedDays(), dao.solvedPuzzleIds()) { days, solved ->
        val done = days.map { it.day }.toSet()
        val current = (1..maxOf(totalDays, 1)).firstOrNull { it !in done } ?: maxOf(totalDays, 1)
        val solvedSet = solved.toSet()
        CourseSnapshot(
            currentDay = current,
            solvedInDay = plans[current]?.slots?.ordered?.count { it in solvedSet } ?: 0,
            completedDays = done.size,
            streak = streakOf(days, today()),
        )
    }

    fun day(n: Int): CourseDayPlan? = plans[n]

    fun puzzle(plan: CourseDayPlan, id: String): Puzzle? =
        if (id in plan.slots.ordered || id in plan.focus) packs.puzzles.firstOrNull { it.id == id } else null

    /** The day's lesson (its focus puzzles) is done once every focus puzzle is solved. */
    fun completeLessonIfSolved(day: Int, plan: CourseDayPlan, solved: Set<String>): Boolean =
        plan.day == day && plan.focus.isNotEmpty() && plan.focus.all { it in solved }

    /** Stores [day] as completed the first time only; then reports it and syncs the progress. */
    suspend fun markDayCompletedIfNew(day: Int) {
        if (dao.insertDay(CourseDayEntity(day, System.currentTimeMillis())) == -1L) return
        analytics.track(AnalyticsEvents.COURSE_DAY_COMPLETED, mapOf("day" to day.toString()))
        runCatching {
            online.syncCourseProgress(online.ensureSession(), dao.all().map { CourseDayDto(it.day, it.completedAt) })
        }
    }

    suspend fun currentStreak(): Int = streakOf(dao.all(), today())

    companion object {
        private val json = Json { ignoreUnknownKeys = true }

        private fun today(): Long = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis())

        /** Calendar days in a row (UTC) with a completed course day, ending today or yesterday. */
        internal fun streakOf(days: List<CourseDayEntity>, today: Long): Int {
            val active = days.map { TimeUnit.MILLISECONDS.toDays(it.completedAt) }.toSortedSet().reversed()
            var expect = if (today in active) today else today - 1
            var n = 0
            for (d in active) {
                if (d > expect) continue
                if (d != expect) break
                n++
                expect--
            }
            return n
        }
    }
}
