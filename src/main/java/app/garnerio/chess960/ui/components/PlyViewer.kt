package app.garnerio.chess960.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.garnerio.chess960.R
import app.garnerio.chess960.ui.theme.Dimens
import app.garnerio.chess960.ui.theme.LocalRsColors
import app.garnerio.rules.GameState
import app.garnerio.rules.HistoryPly

/** Horizontal drag, in px, that counts as a history swipe. */
private const val SWIPE_PX = 80f

/**
 * Browses the plies of a live game without touching it. [viewPly] is the index into [history] of
 * the shown ply, or null while the live position is shown; the last ply is the live position, so
 * selecting it returns to live.
 */
@Stable
class PlyViewer internal constructor() {
    /** The live game, set by [rememberPlyViewer] on every composition. */
    var livePosition: GameState? = null
        internal set(value) {
            field = value
            // A shorter history (new game, undo) drops a view past its end.
            viewPly?.let { if (it >= history.lastIndex) viewPly = null }
        }

    var viewPly: Int? by mutableStateOf(null)
        private set

    val history: List<HistoryPly> get() = livePosition?.history ?: emptyList()

    val viewing: Boolean get() = viewPly != null

    /** The position to draw: the viewed ply's, or [game] while live. */
    fun displayed(game: GameState): GameState = viewPly?.let { history.getOrNull(it)?.position } ?: game

    fun onSelectPly(ply: Int) {
        viewPly = if (ply < history.lastIndex) ply else null
    }

    fun onReturnToLive() {
        viewPly = null
    }

    /** One ply back; from live that is the ply before the last. Stops at the first ply. */
    fun prev() {
        val cur = viewPly ?: history.lastIndex
        if (cur > 0) onSelectPly(cur - 1)
    }

    /** One ply forward; reaching the last ply returns to live. Does nothing while live. */
    fun next() {
        val cur = viewPly ?: return
        onSelectPly(cur + 1)
    }

    fun selectPly(ply: Int) = onSelectPly(ply)

    fun jumpToLive() = onReturnToLive()
}

@Composable
fun rememberPlyViewer(game: GameState?): PlyViewer =
    remember { PlyViewer() }.also { it.livePosition = game }

/** Swipe right for the previous ply, left for the next; off when not [enabled]. */
fun Modifier.boardHistorySwipe(enabled: Boolean, onPrevious: () -> Unit, onNext: () -> Unit): Modifier =
    if (!enabled) this else pointerInput(onPrevious, onNext) {
        var total = 0f
        detectHorizontalDragGestures(
            onDragStart = { total = 0f },
            onDragEnd = {
                if (total > SWIPE_PX) onPrevious() else if (total < -SWIPE_PX) onNext()
            },
        ) { _, dx -> total += dx }
    }

/** "Viewing an earlier move · 3/12" over the board while browsing history. */
@Composable
fun ViewingBadge(viewPly: Int, historySize: Int, modifier: Modifier = Modifier) {
    val colors = LocalRsColors.current
    Text(
        "${stringResource(R.string.movelog_viewing)} · ${viewPly + 1}/$historySize",
        modifier = modifier
            .clip(CircleShape)
            .background(colors.surfaceRaised)
            .padding(horizontal = Dimens.spaceM, vertical = Dimens.spaceXs),
        color = colors.ink,
        style = MaterialTheme.typography.labelMedium,
    )
}

/**
 * The game's moves as a strip ([vertical] false) or a column of numbered rows; tapping a ply
 * selects it when [canNavigate]. Previous/next buttons step through the plies and, while a past
 * ply is shown, a button returns to the live position.
 */
@Composable
fun MoveListBar(
    history: List<HistoryPly>,
    viewPly: Int?,
    canNavigate: Boolean,
    vertical: Boolean,
    onSelect: (Int) -> Unit,
    onReturnToLive: () -> Unit,
    modifier: Modifier = Modifier,
) {
    if (history.isEmpty()) {
        Text(
            stringResource(R.string.movelog_empty),
            modifier = modifier.padding(Dimens.spaceS),
            color = LocalRsColors.current.inkSoft,
            style = MaterialTheme.typography.bodySmall,
        )
        return
    }
    val current = viewPly ?: history.lastIndex
    val plyCell: @Composable (Int, HistoryPly) -> Unit = { i, ply ->
        PlyCell(i, ply, i == current, if (canNavigate) onSelect else null)
    }
    val nav: @Composable () -> Unit = {
        Row(verticalAlignment = Alignment.CenterVertically) {
            NavButton("‹", R.string.movelog_prev, canNavigate && current > 0) { onSelect(current - 1) }
            NavButton("›", R.string.movelog_next, canNavigate && viewPly != null) { onSelect(current + 1) }
            if (viewPly != null) {
                TextButton(onClick = onReturnToLive) { Text(stringResource(R.string.movelog_return_live)) }
            }
        }
    }
    if (vertical) {
        Column(modifier) {
            nav()
            LazyColumn(Modifier.fillMaxWidth()) {
                itemsIndexed(history.chunked(2)) { row, pair ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        pair.forEachIndexed { k, ply -> plyCell(row * 2 + k, ply) }
                    }
                }
            }
        }
    } else {
        Row(modifier, verticalAlignment = Alignment.CenterVertically) {
            LazyRow(Modifier.weight(1f), horizontalArrangement = Arrangement.spacedBy(2.dp)) {
                itemsIndexed(history) { i, ply -> plyCell(i, ply) }
            }
            nav()
        }
    }
}

/** The move list of [MoveListBar] as a side column, always navigable. */
@Composable
fun PlyViewerSidebar(
    history: List<HistoryPly>,
    viewPly: Int?,
    onSelectPly: (Int) -> Unit,
    onReturnToLive: () -> Unit,
    modifier: Modifier = Modifier,
) = MoveListBar(history, viewPly, true, true, onSelectPly, onReturnToLive, modifier)

@Composable
private fun PlyCell(index: Int, ply: HistoryPly, selected: Boolean, onSelect: ((Int) -> Unit)?) {
    val colors = LocalRsColors.current
    // White's plies carry their move number in the strip, e.g. "12." before the 23rd ply.
    val d = moveDisplay(if (index % 2 == 0) "${index / 2 + 1}. " else "", ply.san)
    Text(
        d.first,
        inlineContent = d.second,
        modifier = Modifier
            .clip(RoundedCornerShape(6.dp))
            .background(if (selected) colors.surfaceRaised else colors.background.copy(alpha = 0f))
            .then(if (onSelect != null) Modifier.clickable { onSelect(index) } else Modifier)
            .padding(horizontal = 6.dp, vertical = 2.dp),
        color = colors.ink,
        style = MaterialTheme.typography.bodyMedium,
    )
}

@Composable
private fun NavButton(label: String, description: Int, enabled: Boolean, onClick: () -> Unit) {
    val a11y = stringResource(description)
    TextButton(onClick = onClick, enabled = enabled, modifier = Modifier.semantics { contentDescription = a11y }) {
        Text(label, style = MaterialTheme.typography.titleLarge)
    }
}
