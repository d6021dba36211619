/*
 * Decodes JSON text into AsymEncFile, ignoring unknown keys; malformed text throws.
 */
package app.garnerio.chess960.data

import kotlinx.serialization.json.Json

object AsymEncJson {
    private val json = Json { ignoreUnknownKeys = true }
    fun parse(text: String): AsymEncFile = json.decodeFromString(AsymEncFile.serializer(), text)
}
