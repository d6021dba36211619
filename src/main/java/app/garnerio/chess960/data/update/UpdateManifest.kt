/*
 * Serializable update manifest whose optional fields default to zero, empty or false; notesFor
 * picks release notes for a language, falling back to English, then to any entry.
 */
package app.garnerio.chess960.data.update

import kotlinx.serialization.Serializable

@Serializable
data class UpdateManifest(
    val latestVersionCode: Int,
    val latestVersionName: String,
    val minSupportedCode: Int = 0,
    val apkUrl: String,
    val apkSha256: String,
    val apkSizeBytes: Long = 0,
    val releaseNotes: Map<String, String> = emptyMap(),
    val mandatory: Boolean = false,
) {
    /** Notes for [lang], falling back to English, then any available language. */
    fun notesFor(lang: String): String =
        releaseNotes[lang] ?: releaseNotes[DEFAULT_NOTES_LANG] ?: releaseNotes.values.firstOrNull().orEmpty()

    companion object {
        // notesFor uses this key as its second choice when the requested language has no notes.
        const val DEFAULT_NOTES_LANG = "en"
    }
}
