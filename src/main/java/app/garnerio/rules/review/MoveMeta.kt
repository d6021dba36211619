package app.garnerio.rules.review

import app.garnerio.rules.PieceType

/** Факты о сыгранном ходе для классификации при разборе партии. */
data class MoveMeta(
    val isCapture: Boolean,
    val isCheck: Boolean,
    val isCastle: Boolean,
    val isPromotion: Boolean,
    val movedPiece: PieceType,
    val capturedPiece: PieceType?,
    /** Баланс материала, в сантипешках. */
    val materialBalanceCp: Int,
    val phase: GamePhase,
    /** Причина, если есть; иначе null. */
    val reason: String?,
)
