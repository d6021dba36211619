/*
 * Reads one JSON banter table per language from the assets, caches it, and picks a single
 * character's lines from it.
 */
package app.garnerio.chess960.data

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.json.Json

/**
 * Banter lines per character and event, from character_lines/<lang>.json:
 * `{"<characterId>": {"<event>": ["line", …]}}`. The current language falls back to English;
 * an unknown character gets an empty map.
 */
@Singleton
class CharacterLinesRepository @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    /**
     * Keyed by language code and guarded by synchronized(cache) in load.
     */
    private val cache = HashMap<String, Map<String, Map<String, List<String>>>>()

    fun banterForCurrent(characterId: String): Map<String, List<String>> {
        val lang = Locale.getDefault().language
        // A character missing from the current language, or a file that failed to load, is looked
        // up in English.
        return load(lang)[characterId] ?: load(FALLBACK)[characterId].orEmpty()
    }

    private fun load(lang: String): Map<String, Map<String, List<String>>> = synchronized(cache) {
        cache.getOrPut(lang) {
            // A missing or malformed file is cached as an empty map, so it is not read again.
            runCatching {
                Json.decodeFromString<Map<String, Map<String, List<String>>>>(
                    context.assets.open("$DIR/$lang.json").bufferedReader().use { it.readText() },
                )
            }.getOrDefault(emptyMap())
        }
    }

    private companion object {
        const val DIR = "character_lines"
        const val FALLBACK = "en"
    }
}
