package app.garnerio.chess960.flow

import app.garnerio.chess960.core.Constants
import app.garnerio.chess960.data.CourseRepository
import app.garnerio.chess960.data.PackStore
import app.garnerio.chess960.data.PuzzleRepository
import app.garnerio.chess960.data.db.FlowDao
import app.garnerio.chess960.data.db.FlowSeen
import app.garnerio.chess960.data.db.FlowSession
import app.garnerio.rules.flow.FlowCandidate
import app.garnerio.rules.flow.FlowState
import app.garnerio.rules.flow.FlowTuning
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first

/** Flow mode's storage: the state row, the recently shown puzzles, sessions and the candidates. */
@Singleton
class FlowRepository @Inject constructor(
    private val dao: FlowDao,
    private val packStore: PackStore,
    private val puzzles: PuzzleRepository,
    private val course: CourseRepository,
) {
    suspend fun state(): FlowState = dao.state()?.toState() ?: FlowState()

    /** Saves [state]; a solve adds to the solved total and [streak] can raise the best streak. */
    suspend fun save(state: FlowState, solved: Boolean = false, streak: Int = 0) {
        val previous = dao.state()
        val row = state.toEntity(previous)
        dao.upsertState(row.copy(totalSolved = row.totalSolved + if (solved) 1 else 0, bestStreak = maxOf(row.bestStreak, streak)))
    }

    /** Every pack puzzle with at least one theme. */
    fun candidates(): List<FlowCandidate> = packStore.puzzles.filter { it.themes.isNotEmpty() }
        .map { FlowCandidate(it.id, it.rating, it.themes.toSet(), it.themes.first()) }

    suspend fun recentlySeen(): Set<String> = dao.recentSeen(FlowTuning.LRU_SIZE).toSet()

    suspend fun markSeen(puzzleId: String, atMs: Long = System.currentTimeMillis()) {
        dao.markSeen(FlowSeen(puzzleId, atMs))
        dao.pruneSeen(FlowTuning.LRU_SIZE)
    }

    /** Puzzles the course assigns within the next [Constants.FLOW_COURSE_AVOID_DAYS] days. */
    suspend fun courseSoon(): Set<String> {
        val current = course.snapshot().first().currentDay
        return (current until current + Constants.FLOW_COURSE_AVOID_DAYS)
            .mapNotNull { course.day(it) }.flatMap { it.playOrder }.toSet()
    }

    suspend fun recordSession(session: FlowSession): Long = dao.insertSession(session)

    fun puzzle(id: String) = puzzles.byIdOrNull(id)
}
