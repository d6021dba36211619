/*
 * Reads character definitions and a mentor ladder from JSON app assets, each decoded lazily on
 * first access and cached for the life of the instance. All character queries filter or search the
 * same decoded list.
 */
package app.garnerio.chess960.data

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.json.Json

@Singleton
class CharacterRepository
@Inject
constructor(@ApplicationContext private val context: Context) {

    private val config: CharacterConfig by lazy {
        context.assets
            .open(ASSET_PATH)
            .bufferedReader(Charsets.UTF_8)
            .use { parse(it.readText()) }
    }

    private val ladderConfig: MentorLadder by lazy {
        context.assets
            .open(LADDER_ASSET_PATH)
            .bufferedReader(Charsets.UTF_8)
            .use { MentorLadder.parse(it.readText()) }
    }

    fun all(): List<Character> = config.characters

    // Only characters with a level above zero count as mentors, sorted ascending by level.
    fun mentors(): List<Character> = config.characters.filter { it.level > 0 }.sortedBy { it.level }

    fun ladder(): MentorLadder = ladderConfig

    // Returns the first flagged character, or null when none is.
    fun adaptive(): Character? = config.characters.firstOrNull { it.adaptive }

    // Throws NoSuchElementException when no character has the id.
    fun byId(id: String): Character = config.characters.first { it.id == id }

    companion object {
        const val ASSET_PATH = "characters.json"
        const val LADDER_ASSET_PATH = "mentor_ladder.json"

        private val json = Json { ignoreUnknownKeys = true }

        fun parse(text: String): CharacterConfig =
                json.decodeFromString(CharacterConfig.serializer(), text)
    }
}
