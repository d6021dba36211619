/*
 * Provides two pieces of the About screen: a pill crediting the bundled chess engine, and a
 * release section. The release section shows the installed version and site host, a manual
 * update-check button with its status, and a download offer when an update manifest is present.
 * The two state fields, manualCheck and manifest, drive separate parts of the section, so the
 * offer and the check status can appear together.
 */
package app.garnerio.chess960.ui.screens.about

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.garnerio.chess960.R
import app.garnerio.chess960.ui.components.RsButton
import app.garnerio.chess960.ui.update.ManualCheck
import app.garnerio.chess960.ui.update.UpdateUiState

/** Credit for the chess engine the app runs (EngineService: Stockfish, GPLv3). */
@Composable
internal fun EnginePill() {
    // The credit text is a fixed literal rather than a string resource, so it reads the same in
    // every locale.
    Text(
        text = "Stockfish · GPLv3",
        modifier = Modifier
            .clip(CircleShape)
            .background(MaterialTheme.colorScheme.secondaryContainer)
            .padding(horizontal = 12.dp, vertical = 4.dp),
        color = MaterialTheme.colorScheme.onSecondaryContainer,
        style = MaterialTheme.typography.labelMedium,
    )
}

/**
 * Installed version, where the app comes from, and the manual update check: its progress, its
 * "latest version" result, or the offered version with a download button.
 */
@Composable
internal fun ReleaseUpdateSection(
    state: UpdateUiState,
    versionName: String,
    versionCode: Int,
    siteHost: String,
    onCheck: () -> Unit,
    onDownload: () -> Unit,
) {
    // The version name and code come from the caller, so this section reads no build information
    // itself.
    Text(stringResource(R.string.about_version), style = MaterialTheme.typography.titleMedium)
    Text("$versionName ($versionCode)", style = MaterialTheme.typography.bodyMedium)
    Spacer(Modifier.height(4.dp))
    Text(
        "${stringResource(R.string.about_website)}: $siteHost",
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
    )
    Spacer(Modifier.height(8.dp))
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The button is disabled only while a check is running, so it cannot start a second check
        // until the first one reports back.
        OutlinedButton(onClick = onCheck, enabled = state.manualCheck != ManualCheck.CHECKING) {
            Text(stringResource(R.string.update_check))
        }
        Spacer(Modifier.width(12.dp))
        // A spinner shows during the check and a short note shows when no update is found. The
        // NONE state draws nothing beside the button.
        when (state.manualCheck) {
            ManualCheck.CHECKING -> CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
            ManualCheck.UP_TO_DATE -> Text(stringResource(R.string.update_up_to_date), style = MaterialTheme.typography.bodySmall)
            ManualCheck.NONE -> Unit
        }
    }
    // A non-null manifest alone decides whether the download offer appears, whatever the manual
    // check state is. onDownload is left to the caller.
    state.manifest?.let { manifest ->
        Spacer(Modifier.height(8.dp))
        Text(stringResource(R.string.update_available_title), style = MaterialTheme.typography.titleSmall)
        Text(
            "${stringResource(R.string.update_version)} ${manifest.latestVersionName}",
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(Modifier.height(8.dp))
        RsButton(stringResource(R.string.update_now), onClick = onDownload, modifier = Modifier.fillMaxWidth())
    }
}
