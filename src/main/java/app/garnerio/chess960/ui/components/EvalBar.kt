package app.garnerio.chess960.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.garnerio.chess960.core.Constants
import app.garnerio.chess960.ui.theme.Palette
import app.garnerio.rules.ChessEval
import app.garnerio.rules.Color
import kotlin.math.tanh

/**
 * The optional vertical evaluation bar flanking the board.
 *
 * The fill is a `0.5 + 0.5 * tanh(cp / 400)` mapping of centipawns onto
 * [0,1] (fraction = white's share), painted light over a dark track —
 * **orientation-aware: white is bottom unless the board is flipped**.
 * A forced mate snaps fully to one side. Meaning is never colour-alone: the
 * bar carries a content description with the numeric score.
 */
@Composable
fun EvalBar(
    /** White-relative centipawns; null when there is no reading. */
    whiteCp: Int?,
    /** White-relative mate-in-N (positive=White mates), takes precedence over whiteCp. */
    mateWhite: Int?,
    orientation: Color,
    modifier: Modifier = Modifier,
) {
    val whiteFraction = when {
        // Mate outranks the centipawn score. Any value that is not positive, zero included,
        // empties the bar to Black.
        mateWhite != null -> if (mateWhite > 0) 1f else 0f
        // Maps centipawns smoothly onto [0,1]: 0 cp gives 0.5 and +400 cp gives 0.5 + 0.5·tanh(1)
        // ≈ 0.88. A finite score never reaches 0 or 1, so only a mate fills the bar completely.
        whiteCp != null -> 0.5f + 0.5f * tanh(whiteCp / 400f)
        else -> 0.5f
    }
    // With reduce-motion on, the fill jumps straight to the new value instead of easing over 300
    // ms.
    val animated by animateFloatAsState(
        targetValue = whiteFraction,
        animationSpec = if (rememberReduceMotion()) snap() else tween(Constants.EVAL_BAR_ANIM_MS),
        label = "eval-bar",
    )
    val desc = when {
        mateWhite != null -> ChessEval.mate(mateWhite)
        whiteCp != null -> ChessEval.signed(whiteCp)
        else -> "…"
    }
    // The fill is anchored at White's edge, so White's share always grows from White's side of the
    // board.
    val whiteAtBottom = orientation == Color.WHITE
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(3.dp))
            .background(Palette.ink) // dark track = black's share
            .semantics { contentDescription = desc },
        contentAlignment = Alignment.TopStart,
    ) {
        // light fill = white's share
        Box(
            modifier = Modifier
                .align(if (whiteAtBottom) Alignment.BottomCenter else Alignment.TopCenter)
                .fillMaxWidth()
                .fillMaxHeight(animated)
                .background(Palette.boardLight),
        )
    }
}

/**
 * Board + optional eval bar. The strip for the bar is reserved only while
 * [reserved] is set. The bar is 8 dp plus a 4 dp gap, taken from the
 * constrained width.
 */
@Composable
fun BoardWithEvalBar(
    reserved: Boolean,
    whiteCp: Int?,
    mateWhite: Int?,
    orientation: Color,
    modifier: Modifier = Modifier,
    board: @Composable () -> Unit,
) {
    BoxWithConstraints(modifier = modifier) {
        // This 12 dp must equal the 8 dp bar width plus the 4 dp spacer below. Change all three
        // together.
        val barW = if (reserved) 12.dp else 0.dp   // 8 bar + 4 gap
        // At 360 dp available, the bar gets 348 dp of height.
        val boardSide = maxWidth - barW
        Row(verticalAlignment = Alignment.Top) {
            if (reserved) {
                EvalBar(
                    whiteCp = whiteCp,
                    mateWhite = mateWhite,
                    orientation = orientation,
                    modifier = Modifier.width(Constants.EVAL_BAR_WIDTH_DP.dp).height(boardSide),
                )
                Spacer(Modifier.width(Constants.EVAL_BAR_GAP_DP.dp))
            }
            board()
        }
    }
}
