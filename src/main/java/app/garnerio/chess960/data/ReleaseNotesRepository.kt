package app.garnerio.chess960.data

import android.content.Context
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * Reads the release_notes.json asset once. A missing or unreadable file
 * leaves the list empty.
 */
class ReleaseNotesRepository(context: Context) {

    /**
     * mapCatching turns a decode error into null as well, so a bad asset never throws from the
     * constructor.
     */
    private val file: ReleaseNotesFile? = runCatching {
        context.assets.open("release_notes.json")
            .bufferedReader().use { it.readText() }
    }.mapCatching { text ->
        json.decodeFromString<ReleaseNotesFile>(text)
    }.getOrNull()

    /** Every version, newest first. */
    val versions: List<ReleaseNote> = (file?.versions ?: emptyList())
        .sortedByDescending { it.versionCode }

    /** The note for [versionCode], or null when missing. */
    fun forVersion(versionCode: Int): ReleaseNote? =
        versions.firstOrNull { it.versionCode == versionCode }

    /** The text for a language, falling back to English then to empty. */
    fun text(note: ReleaseNote, lang: String): String =
        note.notes[lang] ?: note.notes["en"] ?: ""

    private companion object {
        /**
         * Unknown keys in the asset are skipped; otherwise one extra field would fail decoding and
         * empty the whole list.
         */
        val json = Json { ignoreUnknownKeys = true }
    }
}
