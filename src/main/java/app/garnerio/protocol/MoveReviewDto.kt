package app.garnerio.protocol

import kotlinx.serialization.Serializable

/** One analysed move of a [GameReviewDto]; mirrors rules.review.AnalyzedMove (see [ReviewCodec]). */
@Serializable
data class MoveReviewDto(
    val ply: Int,
    val san: String,
    val mover: String,
    val uci: String,
    val evalBeforeCp: Int,
    val evalAfterCp: Int,
    val mateInAfter: Int? = null,
    val lossCp: Int,
    val cls: String,
    val bestUci: String? = null,
    val bestSan: String? = null,
    val pv: List<String> = emptyList(),
    val comment: Map<String, String> = emptyMap(),
    val meta: MoveMetaDto,
)
