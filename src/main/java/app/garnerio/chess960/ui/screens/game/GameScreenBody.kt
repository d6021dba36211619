/*
 * Draws the chess game screen: the board plus the header, controls and move-list slots of
 * GameLayout. GameScreenContent wraps the UI state and commentary in updated State holders, builds
 * a GameScreenBody and invokes it with zero padding. The board shows one of two things. In live
 * play it shows the session's selection, legal targets, last move and capture animation, and it
 * accepts taps and drags. While reviewing, it shows the chosen historical position from
 * displayedState, with no live highlights, and history swipes are turned on. Swipes step through
 * plies only by calling onSelectPly, so the caller owns viewPly.
 */
package app.garnerio.chess960.ui.screens.game

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import app.garnerio.chess960.learn.commentary.CommentaryBubble
import app.garnerio.chess960.ui.components.BoardView
import app.garnerio.chess960.ui.components.CaptureEvent
import app.garnerio.chess960.ui.components.CastlingHintOverlay
import app.garnerio.chess960.ui.components.FacingMode
import app.garnerio.chess960.ui.components.GameLayout
import app.garnerio.chess960.ui.components.ViewingBadge
import app.garnerio.chess960.ui.components.VisualMove
import app.garnerio.chess960.ui.components.boardHistorySwipe
import app.garnerio.rules.GameState
import app.garnerio.rules.HistoryPly

/** The game layout body: the board and the layout slots around it. */
internal class GameScreenBody(
    private val session: SessionState,
    private val displayedState: GameState,
    private val uiState: State<GameUiState>,
    private val onEvent: (GameEvent) -> Unit,
    private val commentary: State<CommentaryBubble?>,
    private val onAnalyze: () -> Unit,
    private val onExit: () -> Unit,
    private val history: List<HistoryPly>,
    private val viewPly: Int?,
    private val onSelectPly: (Int) -> Unit,
    private val onReturnToLive: () -> Unit,
    private val viewing: Boolean,
) {
    /**
     * The operator form lets a constructed body be called like a composable; innerPadding is
     * applied before the fixed 8 dp inset, so the two insets add up.
     */
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        // Four slots are filled: a header, controls under the board, a move list that is told
        // whether it is laid out vertically, and the board, which receives its sizing modifier
        // from GameLayout.
        GameLayout(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(8.dp),
            headerRow = {
                GameScreenColumnContent(
                    session = session,
                    displayedState = displayedState,
                    ui = uiState,
                ).run { invoke() }
            },
            belowBoard = {
                GameScreenColumnControls(
                    session = session,
                    displayedState = displayedState,
                    onEvent = onEvent,
                    commentary = commentary.value,
                    ui = uiState.value,
                    onAnalyze = onAnalyze,
                    onExit = onExit,
                )
            },
            belowContent = { vertical ->
                GameScreenMoveListContent(
                    history = history,
                    viewPly = viewPly,
                    session = session,
                    onSelectPly = onSelectPly,
                    onReturnToLive = onReturnToLive,
                    vertical = vertical,
                )
            },
            // The board sits at the top of its zone, not vertically centred.
            board = { boardMod ->
                Box(modifier = Modifier, contentAlignment = Alignment.TopCenter) {
                    // Input is accepted only while the game has no result and no past ply is
                    // shown; history swiping is enabled exactly when this is false, so taps and
                    // drags never compete with swipes.
                    val interactive = session.result == null && !viewing
                    // While viewing, selection and legal targets are blanked so live highlights
                    // never appear over a past position. Swipe example: with 5 plies and viewPly
                    // null, cur is 4, so previous selects 3 and next does nothing; at viewPly 0,
                    // previous does nothing.
                    BoardView(
                        gameState = displayedState,
                        orientation = uiState.value.orientation,
                        selected = if (viewing) null else session.selected,
                        legalTargets = if (viewing) emptySet() else session.legalTargets,
                        lastMove = if (viewing) {
                            // While reviewing history, highlight that ply's move.
                            displayedState.lastMove?.let { m ->
                                listOf(VisualMove(m.from, m.to))
                            } ?: emptyList()
                        } else {
                            // Each from/to pair in lastVisuals becomes its own VisualMove, so the
                            // live highlight can cover several square pairs, unlike the single
                            // move shown when reviewing.
                            session.lastVisuals.map { (f, t) -> VisualMove(f, t) }
                        },
                        captureEvent = if (viewing) {
                            // No capture animation is replayed over a historical position.
                            null
                        } else {
                            // When the session holds no capture this yields null, so BoardView
                            // gets no capture event.
                            session.capture?.let {
                                // The capture's id is forwarded with its square and piece data
                                // unchanged.
                                CaptureEvent(it.square, it.captured, it.giantSlayer, it.id)
                            }
                        },
                        interactive = interactive,
                        captureAnimationsEnabled = uiState.value.settings.captureAnimations,
                        shortAnimations = uiState.value.lowTime,
                        flipTopPieces = uiState.value.settings.facingMode ==
                            FacingMode.FACE_TO_FACE,
                        onSquareTap = { onEvent(GameEvent.SquareTapped(it)) },
                        onDragStart = { onEvent(GameEvent.DragStarted(it)) },
                        onDrop = { a, b -> onEvent(GameEvent.Dropped(a, b)) },
                        modifier = boardMod.boardHistorySwipe(
                            enabled = !interactive && history.isNotEmpty(),
                            onPrevious = {
                                val cur = viewPly ?: history.lastIndex
                                if (cur > 0) onSelectPly(cur - 1)
                            },
                            onNext = {
                                val cur = viewPly ?: history.lastIndex
                                if (cur < history.lastIndex) onSelectPly(cur + 1)
                            },
                        ),
                    )
                    // Castling hint overlay; no selection is passed while reviewing history.
                    CastlingHintOverlay(displayedState, if (viewing) null else session.selected, interactive, uiState.value.orientation)
                    // This relies on viewPly being non-null whenever viewing is true; the !! below
                    // throws otherwise.
                    if (viewing) {
                        // The badge receives the reviewed ply index and the total history size.
                        ViewingBadge(
                            viewPly = viewPly!!,
                            historySize = history.size,
                            modifier = Modifier.padding(8.dp),
                        )
                    }
                }
            },
        )
    }
}

/** The game screen's content: [GameScreenBody] over the current UI state and commentary. */
@Composable
internal fun GameScreenContent(
    session: SessionState,
    displayed: GameState,
    ui: GameUiState,
    onEvent: (GameEvent) -> Unit,
    commentary: CommentaryBubble?,
    onAnalyze: () -> Unit,
    onExit: () -> Unit,
    history: List<HistoryPly>,
    viewPly: Int?,
    onSelectPly: (Int) -> Unit,
    onReturnToLive: () -> Unit,
    viewing: Boolean,
) {
    // rememberUpdatedState keeps one State object across recompositions and updates its value to
    // the latest ui, so the body's .value reads see current data.
    val uiState = rememberUpdatedState(ui)
    val commentaryState = rememberUpdatedState(commentary)
    // Zero padding is passed because this entry point has no outer insets, so only the layout's
    // own 8 dp inset applies.
    GameScreenBody(
        session, displayed, uiState, onEvent, commentaryState, onAnalyze, onExit,
        history, viewPly, onSelectPly, onReturnToLive, viewing,
    )(PaddingValues(0.dp))
}
