package app.garnerio.chess960.data

import kotlinx.serialization.Serializable

/**
 * One released version's "What's new" entry, read from the release_notes.json asset.
 * [notes] maps a language code ("en", "es", …) to that version's note text in that
 * language. A language without its own copy shows the English one.
 */
@Serializable
data class ReleaseNote(
    val versionCode: Int,
    val versionName: String,
    val date: String,
    val notes: Map<String, String> = emptyMap(),
)
