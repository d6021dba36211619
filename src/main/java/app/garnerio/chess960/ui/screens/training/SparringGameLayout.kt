/*
 * Builds the sparring screen's play column from a LiveBoardState and a SparringUiState snapshot.
 * It shows the captured-pieces strip and optional hint and verdict cards, then branches on whether
 * the game status is over. While the game runs, it shows advice, hint chips and undo/exit buttons
 * that call into SparringViewModel. Once the game ends, it assembles a subtitle string for
 * ResultPanel, whose action row comes from SparringResultActions. State is read through
 * uiState.value at each use, so the column recomposes when the state changes.
 */
package app.garnerio.chess960.ui.screens.training

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import app.garnerio.chess960.R
import app.garnerio.chess960.ui.LiveBoardState
import app.garnerio.chess960.ui.components.CapturedStripFor
import app.garnerio.chess960.ui.components.chessStringResource
import app.garnerio.chess960.ui.components.liveResultKind
import app.garnerio.chess960.ui.components.liveResultTitle
import app.garnerio.chess960.ui.components.verdictCardVisible
import app.garnerio.chess960.ui.components.MoveVerdictCard
import app.garnerio.chess960.ui.components.ResultPanel
import app.garnerio.rules.ChessGlossary

/**
 * The sparring screen's vertical play column: hint and verdict cards, then either the result panel
 * once the game is over or the advice, hint and undo/exit controls while it runs.
 */
@Composable
fun ColumnScope.SparringGameLayout(
    live: LiveBoardState,
    viewModel: SparringViewModel,
    uiState: State<SparringUiState>,
    onAnalyze: () -> Unit,
    onExit: () -> Unit,
) {
    // Captured-pieces strip above the board.
    CapturedStripFor(live.game, live.humanSide, Modifier.align(Alignment.Start))
    // Active hint card between the top strip and the board.
    uiState.value.activeHint?.let { activeHint ->
        Spacer(Modifier.height(8.dp))
        // The first configured locale's language picks the piece name shown in the hint card via
        // ChessGlossary.
        val language = LocalConfiguration.current.locales[0].language
        Card(modifier = Modifier.fillMaxWidth()) {
            SparringHintCardContent(hint = activeHint, lang = language)
        }
    }
    val verdict = live.playerVerdict
    // The verdict card needs both a verdict and verdictCardVisible's approval, and that check is
    // also told whether a hint card is currently shown.
    if (verdict != null && verdictCardVisible(live, uiState.value.activeHint != null)) {
        Spacer(Modifier.height(8.dp))
        MoveVerdictCard(verdict)
    }
    Spacer(Modifier.height(12.dp))
    // Game over
    if (live.game.status.isOver) {
        // Compound state (speech + stats + aids) → [ResultPanel].
        val isMentor = uiState.value.character.isMentor
        // For a mentor the subtitle has up to three newline-joined lines: speech (dropped by
        // listOfNotNull when null), the result title with the hint summary, and the undo/advice
        // line. Any other character gets only the speech, which may be null.
        val result = if (isMentor) {
            val resultTitle = mentorResultLine(uiState.value)
            // Zero hints yields the clean-game string. Otherwise the total and the per-tier counts
            // (novice, spec, pro) fill the hints format. For example, 3 hints might be 2 novice, 1
            // spec and 0 pro.
            val hintsLine = if (uiState.value.hintsTotal == 0) {
                stringResource(R.string.mentor_result_clean)
            } else {
                chessStringResource(
                    R.string.mentor_result_hints,
                    uiState.value.hintsTotal, uiState.value.hintsNovice,
                    uiState.value.hintsSpec, uiState.value.hintsPro,
                )
            }
            // The undo count and the advice on/off flag share one line, separated by " · ".
            val undosLine = chessStringResource(R.string.mentor_result_undos, uiState.value.undos) +
                " · " +
                stringResource(
                    if (uiState.value.adviceUsed) R.string.mentor_result_advice_on
                    else R.string.mentor_result_advice_off,
                )
            listOfNotNull(
                uiState.value.speech,
                "$resultTitle · $hintsLine",
                undosLine,
            ).joinToString("\n")
        } else {
            uiState.value.speech
        }
        ResultPanel(
            kind = liveResultKind(live),
            title = liveResultTitle(live),
            subtitle = result,
            emoji = uiState.value.character.emoji,
        ) {
            SparringResultActions(isMentor, live, viewModel, onAnalyze, onExit, uiState)
        }
    } else {
        // Advice + hint controls in the reserved slot below the board.
        PostAdviceCard(
            advice = uiState.value.postAdvice,
            enabled = live.settings.mentorPostHints,
            onToggle = viewModel::setMentorPostHints,
        )
        Spacer(Modifier.height(8.dp))
        // The active tier is null when no hint is shown, so no chip is marked. Chips are disabled
        // while it is not the human's turn.
        HintChips(
            active = uiState.value.activeHint?.tier,
            thinking = uiState.value.hintThinking,
            enabled = live.isHumanTurn, // hint chip only on human's turn
            onHint = { viewModel.onHint(it) },
        )
        Spacer(Modifier.height(4.dp))
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top,
        ) {
            // Undo requires both the human's turn and a previous position, so there is always a
            // move to take back when it is pressed.
            TextButton(onClick = viewModel::onUndo, enabled = live.isHumanTurn && live.game.previous != null) {
                SparringUndoLabel()
            }
            TextButton(onClick = onExit) { ExitLabel() }
        }
    }
}

/** The hint card: the tier, the move in words and the engine's evaluation when known. */
@Composable
internal fun SparringHintCardContent(hint: ActiveHint, lang: String) {
    Column(Modifier.padding(horizontal = 12.dp, vertical = 8.dp)) {
        // The tier drives both the label text (tierLabel) and its colour (hintTint).
        Text(stringResource(tierLabel(hint.tier)), style = MaterialTheme.typography.labelMedium, color = hintTint(hint.tier))
        // The piece name is looked up in lang from the piece type's letter, followed by the source
        // and target squares in algebraic notation.
        Text(
            chessStringResource(
                R.string.puzzle_hint_move,
                ChessGlossary.piece(lang, hint.piece.type.letter.toString()),
                hint.move.from.algebraic,
                hint.move.to.algebraic,
            ),
            style = MaterialTheme.typography.bodyMedium,
        )
        // The evaluation line appears only when the hint's facts contain an "eval" entry, and its
        // text is shown unchanged.
        hint.facts["eval"]?.let { Text(it, style = MaterialTheme.typography.labelMedium) }
    }
}

/** Under the result: the mentor's share card, analysis of the game and exit. */
@Composable
internal fun SparringResultActions(
    isMentor: Boolean,
    live: LiveBoardState,
    viewModel: SparringViewModel,
    onAnalyze: () -> Unit,
    onExit: () -> Unit,
    uiState: State<SparringUiState>,
) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
        // Only mentor characters get the share button. The analyze button below depends separately
        // on the game having moves.
        if (isMentor) MentorShareButton(uiState.value, viewModel)
        // A game without moves has nothing to analyze.
        if (live.game.previous != null) {
            TextButton(onClick = onAnalyze) { Text(stringResource(R.string.game_analyze)) }
        }
        TextButton(onClick = onExit) { ExitLabel() }
    }
}

@Composable
internal fun SparringUndoLabel() = Text(stringResource(R.string.sparring_undo))

/**
 * Both the running-game controls and the result actions use this label, so its text stays
 * identical in both places.
 */
@Composable
internal fun ExitLabel() = Text(stringResource(R.string.sparring_exit))
