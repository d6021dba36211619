/*
 * Shows a sortable, filterable list of start positions with their balance data and opens one when
 * tapped. BalanceScreen reads entries from a Hilt-provided view model and keeps the sort mode and
 * class filter in saveable state. It derives the visible rows from those values and hands them,
 * together with the state holders, to the column content. Each row is drawn by PositionRow, which
 * reports the tapped position number through onPlay.
 */
package app.garnerio.chess960.ui.screens.balance

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.compose.runtime.saveable.rememberSaveable
import app.garnerio.chess960.R
import app.garnerio.chess960.data.BalanceRepository
import app.garnerio.chess960.ui.BalanceViewModel
import app.garnerio.chess960.ui.components.BalanceBadge
import app.garnerio.chess960.ui.components.ContentColumn
import app.garnerio.chess960.ui.components.bandName
import app.garnerio.chess960.ui.components.chessStringResource
import app.garnerio.chess960.ui.components.className
import app.garnerio.chess960.ui.components.dynName
import app.garnerio.rules.SpNarrative

internal const val CHIP_GAP = 8
internal const val ROW_GAP = 6
private const val ROW_PAD = 12
private const val SIDE_PAD = 16
internal const val TITLE_PAD = 12
/**
 * The number of Chess960 starting positions.
 */
const val TOTAL_POSITIONS = 960

@Composable
fun BalanceScreen(onPlay: (Int) -> Unit) {
    val balance: BalanceViewModel = hiltViewModel()
    // True keeps the view model's balance order; false re-sorts by position number. Saveable, so
    // the choice survives recreation.
    val byBalance = rememberSaveable { mutableStateOf(true) }
    // An empty string means no filter; any other value must equal an entry's band or cls exactly.
    val classFilter = rememberSaveable { mutableStateOf("") }

    val v2 = balance.v2
    val ready = balance.ready
    // Recomputed only when one of these keys changes; ready is a key, so the list rebuilds when it
    // flips, though the block never reads it.
    val rows = remember(byBalance.value, classFilter.value, ready, v2) {
        val base = if (byBalance.value) balance.sortedByBalance()
        else balance.sortedByBalance().sortedBy { it.sp }
        if (classFilter.value.isEmpty()) base
        else {
            // filter by the v2 band in v2 mode, else the v1 class
            if (v2) base.filter { it.band == classFilter.value }
            else base.filter { it.cls == classFilter.value }
        }
    }

    Scaffold(modifier = Modifier.fillMaxSize()) { pv ->
        ContentColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(pv)
                .padding(horizontal = SIDE_PAD.dp),
        ) {
            // The state holders are passed themselves, not their values, so the content can change
            // sort and filter, which re-keys rows.
            BalanceScreenColumnContent(
                balance,
                rows,
                v2,
                byBalance,
                classFilter,
                onPlay,
            )
        }
    }
}

/** Clickable card for one start position: number, back rank and balance class. */
@Composable
internal fun PositionRow(entry: BalanceRepository.Entry, onPlay: (Int) -> Unit) {
    val sp = entry.sp
    // Keyed by sp, so the back-rank text is computed once per position rather than on each
    // recomposition.
    val backrank = remember(sp) { SpNarrative.facts(sp).backrank }
    // The whole card is the tap target and passes the position number to onPlay.
    Card(modifier = Modifier.fillMaxWidth().clickable { onPlay(sp) }) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(ROW_PAD.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(ROW_PAD.dp),
        ) {
            // Position details on the leading side; the badge sits at the end.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    chessStringResource(R.string.balance_row_position, sp),
                    style = MaterialTheme.typography.titleSmall,
                )
                Text(backrank, style = MaterialTheme.typography.bodySmall)
                // The choice depends on entry.band, not the screen's v2 flag: with a band it shows
                // band plus dynamic name, blank if dyn is null, otherwise the class name.
                Text(
                    entry.band?.let { band ->
                        val dyn = entry.dyn?.let { dynName(it) } ?: ""
                        chessStringResource(R.string.balance_row_v2, bandName(band), dyn)
                    } ?: className(entry.cls),
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // Outside the weighted column, the badge keeps its own width while the details take
            // the rest.
            BalanceBadge(entry)
        }
    }
}
