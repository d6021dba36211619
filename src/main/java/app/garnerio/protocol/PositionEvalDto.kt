package app.garnerio.protocol

import kotlinx.serialization.Serializable

/** Wire DTO for the engine report of a position. */
@Serializable
data class PositionEvalDto(
    val best: String? = null,
    val line: EngineLineDto? = null,
    val second: EngineLineDto? = null,
)
