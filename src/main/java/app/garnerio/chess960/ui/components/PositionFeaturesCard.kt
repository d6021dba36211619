/*
 * Shows a full-width card that lists the notable structural features of a start position as
 * sentences from SpNarrative, under a title. The sentences come in the device's language and are
 * cached per position and language. An optional commentary block follows with its own heading.
 * When the commentary is flagged as machine text, a small label is added below it.
 */
package app.garnerio.chess960.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import app.garnerio.chess960.R
import app.garnerio.rules.SpNarrative

/**
 * Padding in dp: the card's inner edge, the gap above each line, and the larger gap before the
 * commentary section.
 */
private const val CARD_PAD = 16
private const val LINE_PAD = 6
private const val SECTION_PAD = 14

/**
 * Auffällige Struktur-Eigenheiten der SP in klarer Prosa, als Sätze aus
 * [SpNarrative] in der Sprache des Geräts. Optional darunter ein Kurzkommentar
 * als zweiter Block; ist er Maschinentext, wird er klar gekennzeichnet. Ohne
 * Kommentar zeigt die Karte nur die Eigenschaften.
 */
@Composable
fun PositionFeaturesCard(
    sp: Int,
    modifier: Modifier = Modifier,
    /** Kurzkommentar; null = kein Kommentar-Block (Karte bleibt nur-Eigenschaften). */
    commentary: String? = null,
    /** true = Text ist Maschinentext → wird gekennzeichnet. */
    commentaryIsMachine: Boolean = false,
) {
    // Only the first configured locale counts, and its language code picks the narrative language,
    // so a locale change recomposes with new text.
    val lang = LocalConfiguration.current.locales[0].language
    // Keyed on both sp and lang, so the sentences are rebuilt only when either one changes, not on
    // every recomposition.
    val sentences = remember(sp, lang) { SpNarrative.sentences(sp, lang) }
    Card(modifier = modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.padding(CARD_PAD.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(R.string.balance_features_title),
                style = MaterialTheme.typography.titleSmall,
            )
            // Each sentence gets its own Text with a LINE_PAD gap; an empty list leaves just the
            // title.
            for (s in sentences) {
                Text(
                    text = s,
                    modifier = Modifier.padding(top = LINE_PAD.dp),
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            // A null commentary drops the heading, body and label, but an empty string still shows
            // the heading.
            if (commentary != null) {
                Text(
                    text = stringResource(R.string.balance_comment_title),
                    modifier = Modifier.padding(top = SECTION_PAD.dp),
                    style = MaterialTheme.typography.titleSmall,
                )
                Text(
                    text = commentary,
                    modifier = Modifier.padding(top = LINE_PAD.dp),
                    style = MaterialTheme.typography.bodyMedium,
                )
                // The machine-text label appears only inside the commentary block, so the flag has
                // no effect when commentary is null.
                if (commentaryIsMachine) {
                    Text(
                        text = stringResource(R.string.balance_comment_mt),
                        modifier = Modifier.padding(top = LINE_PAD.dp),
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
    }
}
