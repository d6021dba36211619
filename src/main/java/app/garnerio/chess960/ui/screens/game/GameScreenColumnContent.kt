/*
 * Lays out the game column around the board. GameScreenColumnContent draws the position header
 * with a share button, then the opponent's clock and captured strip. GameScreenColumnControls
 * draws the commentary bubble, the clock and captures for the side the board is oriented to, and
 * then either the live controls or the result panel. Remaining time comes from the per-colour
 * milliseconds in GameUiState, while the running flag comes from the session clock. Only the top
 * part honours face-to-face mode, by turning its clock and strip 180 degrees.
 */
package app.garnerio.chess960.ui.screens.game

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel

import app.garnerio.chess960.R
import app.garnerio.chess960.analytics.AnalyticsViewModel
import app.garnerio.chess960.core.ShareUtil
import app.garnerio.chess960.ui.DeepLinkRouter
import app.garnerio.chess960.ui.components.CapturedStripFor
import app.garnerio.chess960.ui.components.chessStringResource
import app.garnerio.chess960.ui.components.ClockBar
import app.garnerio.chess960.ui.components.FacingMode
import app.garnerio.rules.Color
import app.garnerio.rules.GameState
import app.garnerio.chess960.learn.commentary.CommentaryBubble
import app.garnerio.chess960.ui.components.CommentaryBubbleView
import app.garnerio.chess960.ui.components.ResultKind
import app.garnerio.chess960.ui.components.ResultPanel

/**
 * Верхняя часть колонки игры: подпись позиции, кнопка «поделиться»,
 * часы и взятые фигуры соперника.
 */
internal class GameScreenColumnContent(
    private val session: SessionState,
    private val displayedState: GameState,
    private val ui: State<GameUiState>,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        Box(Modifier.fillMaxWidth()) {
            // With blackSp null the single-position format gets just sp (for example sp=42);
            // otherwise the asymmetric format gets both sp and blackSp.
            val subtitle = ui.value.blackSp.let { black ->
                if (black == null) chessStringResource(R.string.game_position_sp, ui.value.sp)
                else chessStringResource(R.string.game_position_asym, ui.value.sp, black)
            }
            Text(
                subtitle,
                style = MaterialTheme.typography.labelLarge,
                modifier = Modifier.align(Alignment.Center),
            )
            val ctx = LocalContext.current
            val shareVm = hiltViewModel<AnalyticsViewModel>()
            // Single positions share a link built from sp, while asymmetric games share the
            // general asymmetric hub link, whose URL does not depend on either value.
            val shareText = ui.value.blackSp.let { black ->
                if (black == null) chessStringResource(
                    R.string.share_sp_text,
                    ui.value.sp,
                    DeepLinkRouter.spUrl(ui.value.sp),
                )
                else chessStringResource(
                    R.string.share_asym_text,
                    ui.value.sp,
                    black,
                    DeepLinkRouter.asymHubUrl(),
                )
            }
            // Keyed on all three captured values, so the click lambda is rebuilt whenever the
            // share text changes and never sends stale text.
            val onShareClick = remember(shareVm, ctx, shareText) {
                {
                    // The analytics event is recorded before the share sheet is opened, tagged
                    // with the game screen as its source.
                    shareVm.track("share_used", mapOf("source" to "game"))
                    ShareUtil.share(ctx, shareText)
                }
            }
            IconButton(
                onClick = onShareClick,
                modifier = Modifier.align(Alignment.CenterEnd),
            ) {
                Icon(Icons.Filled.Share, contentDescription = null)
            }
        }

        Spacer(Modifier.height(8.dp))
        // Shows the opponent's clock, picking white or black milliseconds by colour; it animates
        // only when the session clock is running for that same colour.
        ClockBar(
            color = ui.value.orientation.opponent,
            remainingMs = if (ui.value.orientation.opponent == Color.WHITE) ui.value.whiteRemainingMs else ui.value.blackRemainingMs,
            running = session.clock.running == ui.value.orientation.opponent,
            modifier = if (ui.value.settings.facingMode == FacingMode.FACE_TO_FACE) Modifier.rotate(180f) else Modifier,
        )
        // When rotated, the strip is pinned to the end edge so that after the half turn it sits
        // where the start edge would be for the far player.
        CapturedStripFor(
            state = displayedState,
            side = ui.value.orientation.opponent,
            modifier = if (ui.value.settings.facingMode == FacingMode.FACE_TO_FACE) Modifier.align(Alignment.End).rotate(180f)
                    else Modifier.align(Alignment.Start),
        )
        Spacer(Modifier.height(8.dp))
    }

}

/**
 * Takes plain values rather than State, so whoever calls it decides when it recomposes.
 */
@Composable
internal fun ColumnScope.GameScreenColumnControls(
    ui: GameUiState,
    session: SessionState,
    displayedState: GameState,
    commentary: CommentaryBubble?,
    onEvent: (GameEvent) -> Unit,
    onAnalyze: () -> Unit,
    onExit: () -> Unit,
) {
    // Coach bubble.
    CommentaryBubbleView(commentary)
    Spacer(Modifier.height(8.dp))

    // Clock for the side the board is oriented to.
    val orientation = ui.orientation
    // Unlike the opponent's clock, this one is never rotated, because it faces the player holding
    // the device.
    ClockBar(
        color = orientation,
        remainingMs = if (orientation == Color.WHITE) ui.whiteRemainingMs else ui.blackRemainingMs,
        running = session.clock.running == orientation,
    )

    // Captured pieces strip under clock.
    CapturedStripFor(
        state = displayedState,
        side = orientation,
        modifier = Modifier.align(Alignment.Start),
    )
    Spacer(Modifier.height(12.dp))

    // Live game shows the controls; a finished game shows the result panel.
    val result = session.result
    // A null session result means the game is still in progress.
    if (result == null) {
        GameControls(ui, onEvent)
    } else {
        // Only LocalResult.Draw maps to DRAW; every other result kind is shown as SUCCESS.
        ResultPanel(
            if (result is LocalResult.Draw) ResultKind.DRAW else ResultKind.SUCCESS,
            resultTitle(result),
        ) {
            // A new actions holder is built and invoked immediately inside the panel's content
            // slot.
            GameScreenActions(onAnalyze, onExit)()
        }
    }
}
