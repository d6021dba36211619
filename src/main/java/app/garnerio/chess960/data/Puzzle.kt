package app.garnerio.chess960.data

import app.garnerio.rules.PuzzleGoal
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One puzzle as a pack stores it. [solution] holds UCI moves, the solver's first; [verdict] names
 * the goal ("kind", and "n" for a mate).
 */
@Serializable
data class Puzzle(
    val id: String,
    val fen: String,
    val solution: List<String>,
    val rating: Int,
    val themes: List<String> = emptyList(),
    val name: PuzzleName? = null,
    val explain: String? = null,
    @SerialName("chess960") val isChess960Specific: Boolean = false,
    val verdict: Map<String, String>? = null,
) {
    val goal: PuzzleGoal get() = PuzzleGoal.of(verdict)
}

/** A localizable puzzle name: a PuzzleNaming key, its parameters and an optional disambiguator. */
@Serializable
data class PuzzleName(
    val key: String,
    val params: Map<String, String> = emptyMap(),
    val disamb: String? = null,
)

/** An ordered run of puzzles, played from the first unsolved one. */
@Serializable
data class PuzzlePath(
    val id: String,
    val puzzles: List<String>,
)
