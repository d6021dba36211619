package app.garnerio.rules.review

import app.garnerio.rules.Color
import app.garnerio.rules.Move

/** One analyzed ply — eval data, classification, the engine's preferred move, a PV, meta and comment spec. */
data class AnalyzedMove(
    val ply: Int,
    val mover: Color,
    val move: Move,
    val san: String,
    val evalBeforeCp: Int,
    val evalAfterCp: Int,
    val mateInAfter: Int?,
    val lossCp: Int,
    val classification: MoveClass,
    val bestMoveUci: String?,
    val bestMoveSan: String?,
    val pv: List<String>,
    val meta: MoveMeta,
    val comment: CommentSpec,
)
