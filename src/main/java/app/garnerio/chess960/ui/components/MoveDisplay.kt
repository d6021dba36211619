package app.garnerio.chess960.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.em
import app.garnerio.chess960.R
import app.garnerio.rules.Color
import app.garnerio.rules.Piece
import app.garnerio.rules.PieceType

/** SAN's piece letters, in the order of the localised `notation_letters` string. */
private const val SAN_PIECES = "KQRBN"

/**
 * [prefix] followed by the SAN move [san], written as [LocalMoveNotation] says: ICONS puts a
 * piece icon in place of each piece letter, LETTERS writes the letter in the app's language.
 * Use as `Text(d.first, inlineContent = d.second)`.
 */
@Composable
fun moveDisplay(prefix: String, san: String): Pair<AnnotatedString, Map<String, InlineTextContent>> {
    val style = LocalMoveNotation.current
    val text = moveText(prefix, san, style, stringResource(R.string.notation_letters))
    if (style != NotationStyle.ICONS) return text to emptyMap()
    val icons = san.filter { it in SAN_PIECES }.toSet().associate { c ->
        val piece = Piece.of(Color.WHITE, PieceType.fromLetter(c))
        c.toString() to InlineTextContent(Placeholder(1.em, 1.em, PlaceholderVerticalAlign.TextCenter)) {
            Image(painterResource(PIECE_DRAWABLE_IDS.getValue(piece)), c.toString(), Modifier.fillMaxSize())
        }
    }
    return text to icons
}

/**
 * The text of [moveDisplay]: with ICONS each SAN piece letter becomes an inline-content slot keyed
 * by the letter (the letter is its alternate text); with LETTERS it is replaced by the letter at the
 * same place in [letters].
 */
internal fun moveText(prefix: String, san: String, style: NotationStyle, letters: String): AnnotatedString =
    buildAnnotatedString {
        append(prefix)
        for (c in san) {
            val i = SAN_PIECES.indexOf(c)
            when {
                i < 0 -> append(c)
                style == NotationStyle.ICONS -> appendInlineContent(c.toString(), c.toString())
                else -> append(letters.getOrElse(i) { c })
            }
        }
    }
