package app.garnerio.chess960.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AssistChip
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel

import app.garnerio.chess960.R
import app.garnerio.chess960.core.Constants
import app.garnerio.chess960.ui.BalanceViewModel
import app.garnerio.chess960.ui.SetupBalance
import app.garnerio.chess960.ui.SetupPickerViewModel
import app.garnerio.rules.Chess960
import app.garnerio.rules.Color

import java.util.Locale

import kotlinx.coroutines.launch

/** The set-up picker: two SP number fields (white/black) plus one-tap presets. When both sides have a valid SP it
 *  previews the resulting position and shows its balance status. Reports field changes through [onChange]. */

private const val PREVIEW_MAX_DP = 260

/** Parse a field's digits into a valid SP number, or null. */
fun setupNumberOf(text: String): Int? {
    // Empty or non-numeric text gives null from toIntOrNull. So does a number that isValidSp
    // rejects.
    val n = text.toIntOrNull()
    return if (n != null && Chess960.isValidSp(n)) n else null
}

@Composable
fun SetupPicker(
    whiteText: String,
    blackText: String,
    onChange: (String, String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val balance = hiltViewModel<BalanceViewModel>()
    val setup = hiltViewModel<SetupPickerViewModel>()
    // A null here marks the field as an error and hides the preview and status below.
    val wN = setupNumberOf(whiteText)
    val bN = setupNumberOf(blackText)
    val scope = rememberCoroutineScope()

    /* One-tap chips that fill the two SP fields. The balanced one is offered only once the balancer is ready. */
    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text(stringResource(R.string.setup_sp_title), style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(8.dp))
        OutlinedTextField(
            value = whiteText,
            onValueChange = { onChange(digits(it), blackText) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.setup_white_sp)) },
            isError = wN == null,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine = true,
        )
        OutlinedTextField(
            value = blackText,
            onValueChange = { onChange(whiteText, digits(it)) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.setup_black_sp)) },
            supportingText = { Text(stringResource(R.string.setup_asym_black_hint)) },
            isError = bN == null,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine = true,
        )
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            AssistChip(onClick = {
                val any = balance.randomSp(false); onChange(any.toString(), any.toString())
            }, label = { ChipLabel(R.string.setup_sp_random) })
            // The balanced chip appears only once balance.ready is true. Before that, only the
            // other presets can be tapped.
            if (balance.ready) {
                AssistChip(onClick = {
                    val bal = balance.randomSp(true); onChange(bal.toString(), bal.toString())
                }, label = { ChipLabel(R.string.setup_sp_random_balanced) })
            }
            // applySetup is a suspend call, so it runs in the composable's scope. It uses the wN
            // and bN parsed at the last composition.
            AssistChip(onClick = { scope.launch { applySetup(setup, wN, bN, onChange) } },
                label = { ChipLabel(R.string.setup_sp_random_pair) })
            // Both sides get the same fixed number, which is also symmetric.
            AssistChip(onClick = { onChange("518", "518") }, label = { ChipLabel(R.string.setup_sp_classic) })
        }
        if (wN != null && bN != null) {
            Spacer(Modifier.height(12.dp))
            // A symmetric set-up passes no separate black SP.
            val state = remember(wN, bN) { Chess960.startPosition(wN, if (bN != wN) bN else null) }
            BoardView(
                state, Color.WHITE, null, emptySet(), emptyList(), null, false, false, true, false,
                modifier = Modifier.widthIn(max = PREVIEW_MAX_DP.dp).fillMaxWidth()
                    .align(Alignment.CenterHorizontally),
            )
            Spacer(Modifier.height(8.dp))
            SetupBalanceStatus(wN, bN, setup)
        }
        // The rated pairs section stays hidden until setup.ratedReady is true.
        if (setup.ratedReady) {
            Spacer(Modifier.height(12.dp))
            Text(stringResource(R.string.setup_asym_rated), style = MaterialTheme.typography.bodyMedium)
            Spacer(Modifier.height(4.dp))
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                for (p in setup.ratedPairs(Constants.ASYM_SETUP_TOP)) {
                    // The chip shows as selected only when both parsed numbers match the pair. It
                    // stays unselected while either field is invalid.
                    val sel = wN == p.w && bN == p.b
                    FilterChip(selected = sel, onClick = { onChange(p.w.toString(), p.b.toString()) },
                        label = { AsymChipLabel(p) })
                }
            }
        }
    }
}

/** The balance status for the picked set-up: the encyclopedia entry, a rating, a preliminary estimate, or a
 *  "no rating" note. Shows nothing until the status has loaded. */
@Composable
@Suppress("LongMethod")
private fun SetupBalanceStatus(wN: Int, bN: Int, setup: SetupPickerViewModel) {
    // produceState restarts whenever wN or bN changes, so a status loading for an old pair is
    // dropped. The value stays null until setup.status returns.
    val status by produceState<SetupBalance?>(null, wN, bN) { value = setup.status(wN, bN) }
    // Returns early while the status is null, so nothing is drawn until it has loaded.
    when (val s = status ?: return) {
        is SetupBalance.Setup -> {
            BalanceBadge(s.entry)
            Spacer(Modifier.height(4.dp))
            StatusLine(
                stringResource(R.string.setup_bal_known),
                stringResource(R.string.setup_bal_mbi, s.entry.mbi, s.entry.cls, className(s.entry.cls)),
            )
            val white = signed(s.entry.evalCp)
            val band = s.entry.band
            // When there is no band, the plain eval string is used, which has no band placeholder.
            val evalLine = if (band != null) stringResource(R.string.setup_bal_eval, white, bandName(band))
            else stringResource(R.string.setup_bal_eval_plain, white)
            // verified may be null, and null is treated the same as false.
            val tag = if (s.entry.verified == true) " " + stringResource(R.string.setup_bal_verified) else ""
            Text(evalLine + tag, style = MaterialTheme.typography.bodyMedium)
        }
        SetupBalance.Encyclopedia -> StatusLine(
            stringResource(R.string.setup_bal_known), stringResource(R.string.setup_bal_enc),
        )
        is SetupBalance.Rating -> StatusLine(
            stringResource(R.string.setup_bal_known),
            stringResource(R.string.setup_bal_rating, signed(s.entry.cp), s.entry.stage, stringResource(sideLabelRes(s.entry.side))),
        )
        is SetupBalance.Preliminary -> {
            val est = s.estimate
            if (est.viaMirror) {
                /* The estimate was measured on the mirror position: show the "no rating" note plus the mirror's
                   eval and node count. */
                StatusLine(
                    stringResource(R.string.setup_bal_none),
                    stringResource(R.string.setup_bal_none_note),
                )
                Text(
                    stringResource(R.string.setup_bal_prelim_mirror, est.mirrorW, est.mirrorB,
                        signed(est.cp), "%,d".format(Locale.getDefault(), est.nodes)),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            } else {
                // Preliminary eval, node count and the favoured side.
                val prelim = stringResource(R.string.setup_bal_prelim)
                StatusLine(
                    prelim,
                    stringResource(
                        R.string.setup_bal_prelim_eval, signed(est.cp),
                        "%,d".format(Locale.getDefault(), est.nodes), stringResource(sideLabelRes(est.side)),
                    ),
                )
            }
        }
        SetupBalance.Unknown -> StatusLine(
            stringResource(R.string.setup_bal_none),
            stringResource(R.string.setup_bal_none_note),
        )
    }
}

/** One bolded-lead status line (label + value) — the shared shape of the balance status copy. */
@Composable
private fun StatusLine(headline: String, rest: String) {
    Text(buildAnnotatedString {
        withStyle(SpanStyle(fontWeight = FontWeight.Bold)) { append(headline) }
        append(" "); append(rest)
    }, style = MaterialTheme.typography.bodyMedium)
}

/** A favoured-side → string res (even/white/black). */
private fun sideLabelRes(side: String): Int = when (side) {
    "white" -> R.string.setup_asym_side_white
    "black" -> R.string.setup_asym_side_black
    else -> R.string.setup_asym_side_even
}

/**
 * Positive values get an explicit plus sign. Zero prints as "0", and negatives keep their own
 * minus, so 35 becomes "+35" and -12 becomes "-12".
 */
private fun signed(cp: Int): String = if (cp > 0) "+$cp" else cp.toString()

/** Keeps only the digits of a field's input, at most three. */
private fun digits(text: String): String = text.filter(Char::isDigit).take(3)

/** A preset chip's label. */
@Composable
private fun ChipLabel(@androidx.annotation.StringRes id: Int) = Text(stringResource(id))

/** A rated pair's chip label: "white SP / black SP". */
@Composable
private fun AsymChipLabel(p: app.garnerio.chess960.data.AsymRepository.Entry) = Text("${p.w} / ${p.b}")

/** Fills both fields with a random balanced pair picked with the current [wN], [bN] in view. */
private suspend fun applySetup(setup: SetupPickerViewModel, wN: Int?, bN: Int?, onChange: (String, String) -> Unit) {
    // An encyclopedia without pairs leaves the fields as they are.
    val (w, b) = setup.randomBalancedPair(wN, bN) ?: return
    onChange(w.toString(), b.toString())
}
