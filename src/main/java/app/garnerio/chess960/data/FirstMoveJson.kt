/*
 * Decodes JSON text into a FirstMoveFile with one shared parser that skips unknown keys; malformed
 * text throws.
 */
package app.garnerio.chess960.data

import kotlinx.serialization.json.Json

object FirstMoveJson {
    private val json = Json { ignoreUnknownKeys = true }

    fun parse(text: String): FirstMoveFile =
        json.decodeFromString(FirstMoveFile.serializer(), text)
}
