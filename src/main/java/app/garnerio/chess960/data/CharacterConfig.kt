package app.garnerio.chess960.data

import kotlinx.serialization.Serializable

/** Root of characters.json. */
@Serializable
data class CharacterConfig(
    val characters: List<Character>,
)
