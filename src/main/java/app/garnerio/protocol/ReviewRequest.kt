package app.garnerio.protocol

import kotlinx.serialization.Serializable

/** Запрос на анализ партии. */
@Serializable data class ReviewRequest(
    val positions: List<PositionEvalDto>,
    val elapsedMs: Long = 0,
    val engine: String? = null,
)
