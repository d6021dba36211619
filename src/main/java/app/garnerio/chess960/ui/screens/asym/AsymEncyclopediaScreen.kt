/*
 * Shows the asymmetric encyclopedia as a searchable list. The screen holds the search text itself,
 * caps it at three characters, and on every recomposition asks the view model for the matching
 * pairs. A header shows the total pair count, any release history, the removed count and an
 * overall self-play summary above the search field. Each pair is drawn as a card with its numbers,
 * ranks and a one-line teaser. Tapping a card reports its white and black numbers to the caller.
 */
package app.garnerio.chess960.ui.screens.asym

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel

import app.garnerio.chess960.R
import app.garnerio.chess960.data.AsymEncPair
import app.garnerio.chess960.ui.components.ContentColumn
import app.garnerio.chess960.ui.components.chessStringResource

import java.util.Locale

/**
 * Multiplier for the list item key w * 1000 + b. For example, w = 518 and b = 12 give 518012. Keys
 * stay distinct only while b is below 1000, and LazyColumn rejects duplicate keys.
 */
private const val PAIR_KEY_BASE = 1000
/**
 * Longest query kept. Typing "5183" leaves "518" in the field, because onQuery applies take(3).
 */
private const val QUERY_MAX = 3

/**
 * Browser for the bundled asymmetric encyclopedia. Tapping a pair hands its white and
 * black position numbers to [onPair].
 */
@Composable
fun AsymEncyclopediaScreen(
  onPair: (w: Int, b: Int) -> Unit,
  viewModel: AsymEncyclopediaViewModel = hiltViewModel(),
) {
  // The query survives configuration changes and process death.
  var query by rememberSaveable { mutableStateOf("") }
  // This is not wrapped in remember, so filtering runs again on each recomposition of this
  // function, not only when the query changes.
  val pairs = viewModel.filtered(query)
  Scaffold(
    modifier = Modifier.fillMaxSize(),
  ) { innerPadding ->
    ContentColumn(
      modifier =
        Modifier
          .fillMaxSize()
          .padding(innerPadding)
          .padding(horizontal = 16.dp),
    ) {
      // The field's edits reach the saved query only through this lambda. That makes the
      // three-character cap the single place where input is trimmed.
      Header(
        viewModel = viewModel,
        query = query,
        onQuery = { query = it.take(QUERY_MAX) },
      )
      // weight(1f) lets the list fill whatever height the header leaves, so only the cards scroll
      // while the header stays fixed.
      LazyColumn(
        verticalArrangement = Arrangement.spacedBy(8.dp),
        modifier = Modifier.fillMaxWidth().weight(1f),
      ) {
        // The key ties each card to its w/b pair, so scroll position and item state follow the
        // pair when filtering changes the list.
        items(pairs, key = { it.w * PAIR_KEY_BASE + it.b }) { pair ->
          PairCard(pair = pair, onClick = { onPair(pair.w, pair.b) })
        }
      }
    }
  }
}

@Composable
private fun Header(
  viewModel: AsymEncyclopediaViewModel,
  query: String,
  onQuery: (String) -> Unit,
) {
  Column {
    Spacer(modifier = Modifier.height(16.dp))
    Text(
      text = stringResource(R.string.asym_enc_title),
      style = MaterialTheme.typography.headlineSmall,
    )
    Spacer(modifier = Modifier.height(8.dp))
    Text(
      text = chessStringResource(R.string.asym_enc_lead, viewModel.pairs.size),
      style = MaterialTheme.typography.bodyMedium,
    )
    // History section, shown only when there is history.
    val history = viewModel.history
    // The history title, rows and removed count all sit inside this check. With an empty history
    // the removed count is hidden even when it is above zero.
    if (history.isNotEmpty()) {
      Spacer(modifier = Modifier.height(8.dp))
      Text(
        text = stringResource(R.string.asym_enc_history_title),
        style = MaterialTheme.typography.titleSmall,
      )
      // Each release row shows its date and pair count, in the order the view model supplies them.
      history.forEach { release ->
        Text(
          text = chessStringResource(R.string.asym_enc_history_row, release.date, release.pairs),
          style = MaterialTheme.typography.bodySmall,
          color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
      }
      if (viewModel.removed > 0) {
        Text(
          text = chessStringResource(R.string.asym_enc_history_removed, viewModel.removed),
          style = MaterialTheme.typography.bodySmall,
          color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
      }
    }
    // Self-play summary, shown only when games were played.
    viewModel.summary?.selfplay?.takeIf { it.games > 0 }?.let {
      Spacer(modifier = Modifier.height(4.dp))
      // A missing white score percentage is shown as "0.0" rather than dropping the line.
      Text(
        text = chessStringResource(
          R.string.asym_enc_summary_selfplay,
          it.games,
          it.whiteWins,
          it.draws,
          it.blackWins,
          formatOne(it.whiteScorePct ?: 0.0),
        ),
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
      )
    }
    Spacer(modifier = Modifier.height(12.dp))
    // KeyboardType.Number only picks the on-screen keyboard. Pasted or hardware-typed text still
    // reaches onQuery, which caps only its length.
    OutlinedTextField(
      value = query,
      onValueChange = onQuery,
      label = { Text(stringResource(R.string.asym_enc_search_hint)) },
      keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
      singleLine = true,
      modifier = Modifier.fillMaxWidth(),
    )
    Spacer(modifier = Modifier.height(8.dp))
  }
}

@Composable
private fun PairCard(
  pair: AsymEncPair,
  onClick: () -> Unit,
) {
  Card(
    modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
  ) {
    Column(modifier = Modifier.padding(12.dp)) {
      Text(
        text = chessStringResource(R.string.game_position_asym, pair.w, pair.b),
        style = MaterialTheme.typography.titleMedium,
      )
      Text(
        text = "${pair.white.rank} / ${pair.black.rank}",
        fontFamily = FontFamily.Monospace,
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
      )
      // Teaser parts per pair: first MultiPV move, playout eval and self-play results,
      // joined into one line.
      val parts = mutableListOf<String>()
      // This is the first SAN move of the first MultiPV line. It becomes null, and the part is
      // skipped, when multipv, its lines or the first line's moves are missing or empty.
      val candidateTease = pair.multipv?.lines?.firstOrNull()?.san?.firstOrNull()
      if (candidateTease != null) {
        parts += chessStringResource(R.string.asym_enc_card_first, candidateTease)
      }
      pair.playout?.let { summary ->
        parts += chessStringResource(R.string.asym_enc_card_playout, summary.maxAbsCp)
      }
      // As in the header, self-play results with zero games add nothing to the teaser.
      pair.selfplay?.takeIf { it.games > 0 }?.let { selfplay ->
        parts += chessStringResource(
          R.string.asym_enc_card_selfplay,
          selfplay.whiteWins,
          selfplay.draws,
          selfplay.blackWins,
        )
      }
      // The teaser line and its spacer appear only when at least one part exists. Parts are joined
      // with a middle dot, for example "first · playout · selfplay".
      if (parts.isNotEmpty()) {
        Spacer(modifier = Modifier.height(4.dp))
        Text(
          text = parts.joinToString(" \u00b7 "),
          style = MaterialTheme.typography.bodySmall,
        )
      }
    }
  }
}

/**
 * Uses one decimal with Locale.ROOT, so the separator is always a period whatever the device
 * locale. For example, 52.34 becomes "52.3" and 0.0 becomes "0.0".
 */
fun formatOne(value: Double): String =
  String.format(Locale.ROOT, "%.1f", value)
