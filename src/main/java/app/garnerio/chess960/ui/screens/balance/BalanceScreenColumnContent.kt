/*
 * Lays out the balance screen inside a column: a heading, then, once the view model reports ready,
 * two chip rows, a row count and a lazy list of entries. The chips only write the caller-owned
 * byBalance and classFilter states. Rows are shown exactly as passed in, so any sorting or
 * filtering must already be applied to the list.
 */
package app.garnerio.chess960.ui.screens.balance

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import app.garnerio.chess960.R
import app.garnerio.chess960.data.BalanceRepository
import app.garnerio.chess960.ui.BalanceViewModel
import app.garnerio.chess960.ui.components.chessStringResource

/** Contenu de l'écran Balance : titre, filtres et liste des entrées. */
@Composable
internal fun ColumnScope.BalanceScreenColumnContent(
    balance: BalanceViewModel,
    rows: List<BalanceRepository.Entry>,
    v2: Boolean,
    byBalance: MutableState<Boolean>,
    classFilter: MutableState<String>,
    onPlay: (Int) -> Unit,
) {
            Text(
                stringResource(R.string.balance_screen_title),
                style = MaterialTheme.typography.headlineSmall,
                modifier = Modifier.padding(vertical = TITLE_PAD.dp),
            )
            // While not ready, only the heading and the empty message are drawn: the early return
            // skips the chips, the count and the list.
            if (!balance.ready) {
                Text(
                    stringResource(R.string.balance_screen_empty),
                    modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyMedium,
                )
                return
            }
            // Filtres : tri + classe (v1) ou bande (v2).
            Row(horizontalArrangement = Arrangement.spacedBy(CHIP_GAP.dp), verticalAlignment = Alignment.Top) {
                // This chip and the next are two views of one Boolean, so exactly one of them is
                // selected at any time.
                FilterChip(
                    selected = byBalance.value,
                    onClick = { byBalance.value = true },
                    label = { Text(stringResource(R.string.balance_sort_by_index)) },
                )
                FilterChip(
                    selected = !byBalance.value,
                    onClick = { byBalance.value = false },
                    label = { Text(stringResource(R.string.balance_sort_by_number)) },
                )
            }
            Spacer(Modifier.height(8.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(CHIP_GAP.dp), verticalAlignment = Alignment.Top) {
                // An empty string stands for no filter, so this chip is selected only while
                // classFilter holds no facet.
                FilterChip(selected = classFilter.value.isEmpty(), onClick = { classFilter.value = "" }, label = { Text(stringResource(R.string.balance_filter_all)) })
                // With v2 the chips come from BANDS, otherwise from CLASSES. Each chip is labelled
                // with the same string it stores in classFilter.
                val facets = if (v2) BalanceRepository.BANDS else BalanceRepository.CLASSES
                for (cls in facets) {
                    // Tapping an already selected chip stores the same value again, so it stays
                    // selected; only the first chip clears the filter.
                    FilterChip(
                        selected = classFilter.value == cls,
                        onClick = { classFilter.value = cls },
                        label = { Text(cls) },
                    )
                }
            }
            // The count is the size of the list as received, so a list of 12 entries shows 12.
            Text(
                chessStringResource(R.string.balance_screen_count, rows.size),
                modifier = Modifier.padding(vertical = 8.dp),
                style = MaterialTheme.typography.bodySmall,
            )
            LazyColumn(verticalArrangement = Arrangement.spacedBy(ROW_GAP.dp)) {
                // Keying items by sp keeps each row's identity when the order changes. LazyColumn
                // requires distinct keys, so sp must be unique within rows.
                items(rows, key = { it.sp }) { e -> PositionRow(e, onPlay) }
            }
}
