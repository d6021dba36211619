package app.garnerio.chess960.ui.components

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color as ComposeColor
import app.garnerio.rules.Piece
import app.garnerio.rules.PieceType
import app.garnerio.rules.Square

/** A move drawn on the board (highlight, slide, arrow): [from] → [to], with its promotion if any. */
data class VisualMove(val from: Square, val to: Square, val promotion: PieceType? = null)

/** A suggested move shown as a translucent [piece] on [to], with an arrow from [from], in [tint]. */
data class GhostHint(val from: Square, val to: Square, val piece: Piece, val tint: ComposeColor)

/** An advice arrow; [knight] draws the knight's bent path. */
data class AdviceArrow(val from: Square, val to: Square, val knight: Boolean, val tint: ComposeColor)

/** A capture to animate on [square]; [id] tells one capture from the next. */
data class CaptureEvent(val square: Square, val captured: Piece, val giantSlayer: Boolean, val id: Long)

/** The move-quality [symbol] in a [color] disc at the corner of [square]. */
data class QualityBadge(val square: Square, val symbol: String, val color: ComposeColor)

/** How the king in check is highlighted (settings). */
val LocalKingHighlight: ProvidableCompositionLocal<KingHighlight> = staticCompositionLocalOf { KingHighlight.STANDARD }

/** Whether the last move is drawn as an arrow (settings). */
val LocalLastMoveArrow: ProvidableCompositionLocal<Boolean> = staticCompositionLocalOf { true }

/** How moves are written: piece icons or letters (settings). */
val LocalMoveNotation: ProvidableCompositionLocal<NotationStyle> = staticCompositionLocalOf { NotationStyle.ICONS }
