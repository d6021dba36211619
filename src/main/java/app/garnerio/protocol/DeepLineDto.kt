package app.garnerio.protocol

import app.garnerio.rules.ChessEval
import app.garnerio.rules.line.DeepLine
import app.garnerio.rules.line.LineMove
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlin.math.abs

/**
 * Schema v1 of the serialized deep-line JSON.
 */
@Serializable
data class DeepLineDto(
    val v: Int = SCHEMA_VERSION,
    val id: String,
    val w: Int,
    val b: Int,
    val engine: String = "",
    val s: List<DeepStepDto>,
) {
    fun toModel(): DeepLine = DeepLine(
        id,
        w,
        b,
        engine,
        s.map(DeepStepDto::toModel),
    )

    companion object {
        const val SCHEMA_VERSION = 1
        // Score magnitude used by the engine output to encode a forced mate.
        const val TOOL_MATE_SCORE = 100_000
        // Scores with abs(cp) > TOOL_MATE_SCORE - MATE_ZONE are mate distances, not centipawns.
        private const val MATE_ZONE = 1_000
        // Unknown keys are skipped, so JSON with extra fields still parses.
        private val json = Json { ignoreUnknownKeys = true }

        fun parse(text: String): DeepLineDto = json.decodeFromString(serializer(), text)

        /**
         * Parses a "score move move ..." line into a LineMove. A score in the mate zone
         * becomes +/-1500 centipawns with the mate distance taken from TOOL_MATE_SCORE.
         */
        fun move(text: String): LineMove? {
            val parts = text.trim().split(' ').filter { it.isNotEmpty() }
            // A score with no move after it yields null, as does a non-numeric score.
            if (parts.size < 2) return null
            val rawCp = parts[0].toIntOrNull() ?: return null
            val pv = parts.drop(1)
            // Anything with magnitude above 99_000 is a mate score, so 99_000 itself is still read
            // as centipawns.
            val isMateZoneScore = abs(rawCp) > TOOL_MATE_SCORE - MATE_ZONE
            return LineMove(
                pv.first(),
                if (isMateZoneScore) {
                    // Mate scores are capped at ±1500 so they stay within a centipawn scale.
                    if (rawCp > 0) ChessEval.MATE_CP
                    else -ChessEval.MATE_CP
                } else rawCp,
                if (isMateZoneScore) {
                    // Distance counts down from TOOL_MATE_SCORE and keeps the score's sign, e.g.
                    // 99_995 gives 5 and -99_997 gives -3.
                    if (rawCp > 0) TOOL_MATE_SCORE - rawCp else -(TOOL_MATE_SCORE + rawCp)
                } else null,
                pv,
            )
        }
    }
}
