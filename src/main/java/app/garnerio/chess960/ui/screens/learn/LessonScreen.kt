/*
 * Renders the current lesson step from LessonViewModel's uiState. When the state has no board, the
 * header, speech card and controls go in a scrollable column; otherwise they sit below a board
 * inside GameLayout. LessonControls checks the phase first and the step type string second, so a
 * result panel replaces the step's own buttons. Every user action goes back to the view model
 * through onNext, onChoice or onHint, and leaving calls onExit. IncorrectShakeEffect plays a fixed
 * offset sequence on an Animatable once incorrectTick is nonzero.
 */
package app.garnerio.chess960.ui.screens.learn

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.garnerio.chess960.R
import app.garnerio.chess960.analytics.AnalyticsViewModel
import app.garnerio.chess960.core.ShareUtil
import app.garnerio.chess960.ui.DeepLinkRouter
import app.garnerio.chess960.ui.components.GameLayout
import app.garnerio.chess960.ui.components.ResultKind
import app.garnerio.chess960.ui.components.ResultPanel
import app.garnerio.chess960.ui.screens.training.CharacterAvatar

/**
 * The Learn flow. The current step is rendered by type: "say" (read + continue),
 * "choice" (one button per option), "task" (make the move on the board, with a
 * hint button). A finished step or lesson shows a result panel.
 */
@Composable
fun LessonScreen(
    onExit: () -> Unit,
    viewModel: LessonViewModel = hiltViewModel(),
) {
    // The State object is kept, not just its value, because the board content is handed the State
    // itself; ui below is a delegate that reads the current value of the same State.
    val uiState = viewModel.uiState.collectAsStateWithLifecycle()
    val ui by uiState

    Scaffold(modifier = Modifier.fillMaxSize()) { inner ->
        val board = ui.board
        // The layout is chosen only by whether the state carries a board, so the same header,
        // speech and controls appear in both branches.
        if (board == null) {
            // Steps without a board: header, speech and controls in a scrollable column.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(inner)
                    .padding(12.dp)
                    .verticalScroll(rememberScrollState()),
            ) {
                LessonHeader(ui)
                Spacer(Modifier.height(12.dp))
                SpeechCard(ui)
                Spacer(Modifier.height(12.dp))
                LessonControls(ui, viewModel, onExit)
            }
        } else {
            // With a board, the title is shown in the header row and again in LessonHeader below.
            // LessonBoardContent receives uiState as a State rather than a snapshot.
            GameLayout(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(inner)
                    .padding(8.dp),
                headerRow = {
                    Text(
                        ui.lessonTitle,
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                    )
                },
                belowContent = {
                    Column(verticalArrangement = Arrangement.spacedBy(12.dp), modifier = Modifier.fillMaxWidth()) {
                        LessonHeader(ui)
                        SpeechCard(ui)
                        LessonControls(ui, viewModel, onExit)
                    }
                },
                board = LessonBoardContent(board, viewModel, uiState),
            )
        }
    }
}

/**
 * Each shake step lasts 50 ms, so the seven offsets take about 350 ms in all; the last offset is
 * 0, which leaves the board back at rest.
 */
private const val SHAKE_STEP_MS = 50
internal val SHAKE_OFFSETS = listOf(0f, -16f, 16f, -10f, 10f, -4f, 0f)

/** Shakes the board through [SHAKE_OFFSETS] after a wrong answer; nothing before the first one. */
internal suspend fun IncorrectShakeEffect(shake: Animatable<Float, *>, ui: State<LessonUiState>) {
    // A tick of 0 means no wrong answer has been counted yet, so the first run of the effect
    // leaves the board still.
    if (ui.value.incorrectTick == 0) return
    // animateTo suspends until each step finishes, so the offsets play one after another rather
    // than cancelling each other.
    for (offset in SHAKE_OFFSETS) shake.animateTo(offset, tween(SHAKE_STEP_MS))
}

@Composable
internal fun ColumnScope.LessonHeader(ui: LessonUiState) {
    Box(Modifier.fillMaxWidth()) {
        Text(
            ui.lessonTitle,
            style = MaterialTheme.typography.titleLarge,
            modifier = Modifier.align(Alignment.Center),
        )
        // Context and the analytics view model are read during composition, because the click
        // lambda below cannot call composable functions.
        val context = LocalContext.current
        val analytics: AnalyticsViewModel = hiltViewModel()
        // The shared text combines the lesson title with a deep link built from lessonId.
        val shareText = stringResource(R.string.share_lesson_text, ui.lessonTitle, DeepLinkRouter.lessonUrl(ui.lessonId))
        // Keyed on analytics, context and shareText, the click lambda is rebuilt only when one of
        // them changes, for example when a new lesson title arrives.
        val onShare = remember(analytics, context, shareText) {
            {
                analytics.track("share_used", mapOf("source" to "lesson"))
                ShareUtil.share(context, shareText)
            }
        }
        IconButton(onClick = onShare, modifier = Modifier.align(Alignment.CenterEnd)) {
            Icon(Icons.Outlined.Share, contentDescription = stringResource(id = R.string.share_button))
        }
    }
    Spacer(Modifier.height(8.dp))
    // Progress is passed as a lambda, so the indicator reads ui.progress each time it draws.
    LinearProgressIndicator(progress = { ui.progress }, modifier = Modifier.fillMaxWidth())
}

/**
 * Long speech is capped at this height and scrolls inside the card instead of pushing the controls
 * down.
 */
private val SPEECH_MAX_HEIGHT = 150.dp

@Composable
internal fun SpeechCard(ui: LessonUiState) {
    Row(verticalAlignment = Alignment.Top) {
        CharacterAvatar(ui.character.emoji)
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the card all the row width left after the avatar and spacer.
        Card(modifier = Modifier.weight(1f)) {
            Text(
                text = ui.speech,
                style = MaterialTheme.typography.bodyLarge,
                modifier = Modifier
                    .padding(12.dp)
                    .heightIn(max = SPEECH_MAX_HEIGHT)
                    .verticalScroll(rememberScrollState()),
            )
        }
    }
}

@Composable
internal fun ColumnScope.LessonControls(
    ui: LessonUiState,
    viewModel: LessonViewModel,
    onExit: () -> Unit,
) {
    // Branch order matters: COMPLETED and STEP_SUCCESS are tested before the step type, so for
    // example a finished "choice" step shows the success panel and not its option buttons. A step
    // type that matches no branch shows no control other than the leave button.
    when {
        ui.phase == LessonPhase.COMPLETED -> ResultPanel(
            kind = ResultKind.SUCCESS,
            title = stringResource(R.string.lesson_completed_title),
            subtitle = ui.speech,
            emoji = ui.character.emoji,
        ) {
            Button(onClick = onExit) { Text(stringResource(R.string.dialog_close)) }
        }
        ui.phase == LessonPhase.STEP_SUCCESS -> ResultPanel(
            kind = ResultKind.SUCCESS,
            title = stringResource(R.string.lesson_step_success),
            subtitle = ui.speech,
            emoji = ui.character.emoji,
        ) {
            // After a successful step, onNext is the only way forward shown here.
            Button(onClick = { viewModel.onNext() }) { Text(stringResource(R.string.lesson_next)) }
        }
        ui.step?.type == "say" -> Button(
            onClick = { viewModel.onNext() },
            modifier = Modifier.fillMaxWidth(),
        ) { Text(stringResource(R.string.lesson_next)) }
        ui.step?.type == "choice" -> {
            // A null step or null options list produces no buttons; each button sends its position
            // in the list, so the second option calls onChoice(1).
            val step = ui.step
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                (step?.options ?: emptyList()).forEachIndexed { index, option ->
                    OutlinedButton(
                        onClick = { viewModel.onChoice(index) },
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text(option) }
                }
            }
        }
        // For a task, the answer is a move on the board, so the only control here asks for a hint.
        ui.step?.type == "task" -> OutlinedButton(
            onClick = { viewModel.onHint() },
            modifier = Modifier.fillMaxWidth(),
        ) { Text(stringResource(R.string.lesson_hint)) }
    }
    Spacer(Modifier.height(4.dp))
    // The leave button is outside the when, so it is shown in every phase and step type.
    TextButton(
        onClick = onExit,
        modifier = Modifier.align(Alignment.CenterHorizontally),
    ) { Text(stringResource(R.string.leave)) }
}
