/*
 * Maps each MoveClass to a color, a short glyph and a localized label, then combines them into a
 * badge and a styled score string. ClassBadge draws a dot in the class color, followed by the
 * symbol and label in that color. moveScoreText splits a move's score into a negated loss and the
 * evaluation after the move, and colors only the loss. Label and score text read string resources
 * and the Material theme, so they can only be called during composition.
 */
package app.garnerio.chess960.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

import app.garnerio.chess960.R
import app.garnerio.chess960.ui.theme.Palette
import app.garnerio.rules.ChessEval
import app.garnerio.rules.review.MoveClass

/**
 * Some classes share a color: GREAT and BEST both use success, and BLUNDER and MISS both use
 * error. Color alone cannot tell them apart; the symbol and label do.
 */
fun moveClassColor(moveClass: MoveClass): Color = when (moveClass) {
    MoveClass.BRILLIANT -> Palette.teal
    MoveClass.GREAT -> Palette.success
    MoveClass.BEST -> Palette.success
    MoveClass.GOOD -> Palette.teal
    MoveClass.BOOK -> Palette.sand
    MoveClass.INACCURACY -> Palette.gold
    MoveClass.MISTAKE -> Palette.coral
    MoveClass.BLUNDER -> Palette.error
    MoveClass.MISS -> Palette.error
}

/** Short annotation glyph shown before the class label. */
fun moveClassSymbol(moveClass: MoveClass): String = when (moveClass) {
    MoveClass.BRILLIANT -> "!!"
    MoveClass.GREAT -> "!"
    MoveClass.BEST -> "★"
    MoveClass.GOOD -> "✓"
    MoveClass.BOOK -> "○"
    MoveClass.INACCURACY -> "?!"
    MoveClass.MISTAKE -> "?"
    MoveClass.BLUNDER -> "??"
    MoveClass.MISS -> "×"
}

@Composable
fun ClassBadge(moveClass: MoveClass) {
    val color = moveClassColor(moveClass)
    Row(verticalAlignment = Alignment.CenterVertically) {
        // Clip comes before background, so the fill is drawn inside the circle; in the other order
        // the 10dp square would be painted.
        Spacer(Modifier.width(10.dp).height(10.dp).clip(CircleShape).background(color))
        Spacer(Modifier.width(4.dp))
        Text(
            text = "${moveClassSymbol(moveClass)} ${moveClassLabel(moveClass)}",
            color = color,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}

const val MOVE_SCORE_SEPARATOR = " / "

/**
 * The loss is negated before formatting, so a loss of 35 is passed to ChessEval.signed as -35,
 * while the evaluation after the move is passed unchanged.
 */
fun moveScoreParts(lossCp: Int, evalAfterCp: Int): Pair<String, String> =
    ChessEval.signed(-lossCp) to ChessEval.signed(evalAfterCp)

@Composable
fun moveScoreText(lossCp: Int, evalAfterCp: Int, moveClass: MoveClass): AnnotatedString {
    val (loss, eval) = moveScoreParts(lossCp, evalAfterCp)
    val muted = MaterialTheme.colorScheme.onSurfaceVariant
    // A lossCp of zero or below (no loss, or a gain) stays muted; only a positive loss takes the
    // class color.
    val lossColor = if (lossCp <= 0) muted else moveClassColor(moveClass)
    return buildAnnotatedString {
        withStyle(SpanStyle(color = lossColor)) { append(loss) }
        withStyle(SpanStyle(color = muted)) { append(MOVE_SCORE_SEPARATOR) }
        // The evaluation gets no span style, so it takes whatever color the surrounding Text
        // applies.
        append(eval)
    }
}

/**
 * Each class maps to exactly one string resource, so adding a MoveClass value forces a new branch
 * here and in the color and symbol mappings.
 */
@Composable
fun moveClassLabel(moveClass: MoveClass): String =
    stringResource(
        when (moveClass) {
            MoveClass.BRILLIANT -> R.string.analysis_class_brilliant
            MoveClass.GREAT -> R.string.analysis_class_great
            MoveClass.BEST -> R.string.analysis_class_best
            MoveClass.GOOD -> R.string.analysis_class_good
            MoveClass.BOOK -> R.string.analysis_class_book
            MoveClass.INACCURACY -> R.string.analysis_class_inaccuracy
            MoveClass.MISTAKE -> R.string.analysis_class_mistake
            MoveClass.BLUNDER -> R.string.analysis_class_blunder
            MoveClass.MISS -> R.string.analysis_class_miss
        },
    )
