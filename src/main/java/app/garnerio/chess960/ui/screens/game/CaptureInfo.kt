package app.garnerio.chess960.ui.screens.game

import app.garnerio.rules.Piece
import app.garnerio.rules.Square

/**
 * The last capture: where the [captured] piece stood (en passant: not the move's destination),
 * whether a much smaller piece took it ([giantSlayer]), and an [id] that is new for each capture.
 */
data class CaptureInfo(val square: Square, val captured: Piece, val giantSlayer: Boolean, val id: Long)
