package app.garnerio.protocol

import kotlinx.serialization.Serializable

/**
 * Engine analysis line: centipawn 평가, mate 수, principal variation.
 */
@Serializable
data class EngineLineDto(
  val cp: Int? = null,
  val mate: Int? = null,
  val pv: List<String> = emptyList(),
)
