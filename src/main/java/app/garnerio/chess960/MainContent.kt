/*
 * Composes the whole activity UI inside the theme from the settings. The nav host reads the
 * activity's pending deep-link flow as state and writes null back once it has used the link. The
 * update dialog sits beside the nav host and follows the UpdateViewModel state: the phase picks
 * the body text and the confirm action, and a mandatory update removes every way to put it off.
 */
package app.garnerio.chess960

import android.app.Activity
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.stringResource
import app.garnerio.chess960.data.GameSettings
import app.garnerio.chess960.ui.RsNavHost
import app.garnerio.chess960.ui.theme.GarneRioTheme
import app.garnerio.chess960.ui.update.UpdatePhase
import app.garnerio.chess960.ui.update.UpdateViewModel
import app.garnerio.chess960.ui.update.activityUpdateViewModel
import java.util.Locale

/** The activity's content: the theme from the settings, the navigation graph with the pending deep link, the update prompt. */
@Composable
fun MainContent(settings: GameSettings, activity: MainActivity) {
    GarneRioTheme(mode = settings.themeMode) {
        // Writing null back after the link is handled means later recompositions pass null instead
        // of the same path again.
        RsNavHost(
            pendingDeepLinkPath = activity.pendingDeepLink.collectAsState().value,
            onDeepLinkConsumed = { activity.pendingDeepLink.value = null },
        )
        UpdatePrompt(activityUpdateViewModel(), activity)
    }
}

/** The update dialog that UpdateViewModel drives: prompt, install permission, download, error. */
@Composable
private fun UpdatePrompt(vm: UpdateViewModel, activity: Activity) {
    val s by vm.state.collectAsState()
    // Nothing is composed while the state is hidden, so the dialog goes away as soon as visible
    // turns false.
    if (!s.visible) return
    // Back or a tap outside counts as "later" only for an optional update; a mandatory dialog
    // stays until the state changes.
    AlertDialog(
        onDismissRequest = { if (!s.mandatory) vm.onLater() },
        title = { Text(stringResource(if (s.mandatory) R.string.update_mandatory_title else R.string.update_available_title)) },
        text = {
            Text(
                when (s.phase) {
                    // The version name, then on the next line the notes in the device language;
                    // without a manifest the body is empty.
                    UpdatePhase.PROMPT -> s.manifest?.let { it.latestVersionName + "\n" + it.notesFor(Locale.getDefault().language) }.orEmpty()
                    UpdatePhase.NEED_PERMISSION -> stringResource(R.string.update_permission_needed)
                    // Downloading and installing share one text with the progress after it, e.g.
                    // "… 40%".
                    UpdatePhase.DOWNLOADING, UpdatePhase.INSTALLING -> stringResource(R.string.update_downloading) + " ${s.progress}%"
                    // The error holds a string resource id that is resolved here; with no error
                    // the body is empty.
                    UpdatePhase.ERROR -> s.error?.let { stringResource(it.message) }.orEmpty()
                },
            )
        },
        confirmButton = {
            when (s.phase) {
                // There is a confirm button only in the prompt, permission and error phases; while
                // downloading or installing there is none.
                UpdatePhase.PROMPT -> TextButton(onClick = { vm.onUpdateClick(activity) }) { Text(stringResource(R.string.update_now)) }
                UpdatePhase.NEED_PERMISSION -> TextButton(onClick = vm::onOpenPermissionSettings) { Text(stringResource(R.string.update_open_settings)) }
                UpdatePhase.ERROR -> TextButton(onClick = vm::onRetry) { Text(stringResource(R.string.update_retry)) }
                else -> Unit
            }
        },
        dismissButton = {
            if (!s.mandatory) TextButton(onClick = vm::onLater) { Text(stringResource(R.string.update_later)) }
        },
    )
}
