package app.garnerio.protocol

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Index of deep lines:
 *
 * ```json
 * { "v": 1, "generated": "...", "engine": "...", "plies": 0,
 *   "lines": ["...", ...] }
 * ```
 *
 * [parse] ignores unknown keys, and a missing field takes its default.
 */
@Serializable
data class DeepLineIndexDto(
    val v: Int = 1,
    val generated: String = "",
    val engine: String = "",
    val plies: Int = 0,
    val lines: List<String> = emptyList(),
) {
    companion object {
        /**
         * Without this, any key the class lacks would make decoding throw.
         */
        private val json = Json { ignoreUnknownKeys = true }
        /**
         * Malformed JSON or an explicit null still throws.
         */
        fun parse(text: String): DeepLineIndexDto = json.decodeFromString(text)
    }
}
