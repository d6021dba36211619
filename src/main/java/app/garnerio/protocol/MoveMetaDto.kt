/*
 * Holds serializable data about one move: flags, piece strings, an integer material balance, phase
 * and reason.
 */
package app.garnerio.protocol

import kotlinx.serialization.Serializable

/**
 * Only capturedPiece and reason have defaults, so only they may be absent when decoding.
 */
@Serializable
data class MoveMetaDto(
    val isCapture: Boolean,
    val isCheck: Boolean,
    val isCastle: Boolean,
    val isPromotion: Boolean,
    val movedPiece: String,
    val capturedPiece: String? = null,
    val materialBalanceCp: Int,
    val phase: String,
    val reason: String? = null,
)
