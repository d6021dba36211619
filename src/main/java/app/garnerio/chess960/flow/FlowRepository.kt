package app.garnerio.chess960.flow

import app.garnerio.chess960.data.db.FlowStateEntity
import app.garnerio.rules.flow.FlowState

/** Entity → pure model (the windowGroups CSV tolerates a blank/empty row). */
fun FlowStateEntity.toState(): FlowState = FlowState(
    rating = rating,
    bestRating = bestRating,
    windowPos = windowPos,
    windowGroups = windowGroups.split(',').filter { it.isNotEmpty() }.toSet(),
    streakGroup = streakGroup,
    streakLen = streakLen,
    sinceComfort = sinceComfort,
    failStreak = failStreak,
)

/** Model → entity. The cross-solve counters aren't part of the model, so carry
 * the previous row's values through unchanged; the id keeps its default. */
fun FlowState.toEntity(previous: FlowStateEntity?): FlowStateEntity = FlowStateEntity(
    rating = rating,
    bestRating = bestRating,
    windowPos = windowPos,
    windowGroups = windowGroups.joinToString(","),
    streakGroup = streakGroup,
    streakLen = streakLen,
    sinceComfort = sinceComfort,
    failStreak = failStreak,
    totalSolved = previous?.totalSolved ?: 0,
    bestStreak = previous?.bestStreak ?: 0,
)
