/*
 * Builds the About screen as one vertically scrolling column: title, description, credits, legal
 * links, release notes and an update section. AboutScreen reads the installed version name and
 * code once per composition and passes them down, so the release notes and the update section
 * agree on which version is current. Update state comes from a shared view model collected with
 * lifecycle awareness, and its check and download actions are passed into the update section as
 * callbacks. Links are opened through the composition's UriHandler rather than by starting intents
 * directly.
 */
package app.garnerio.chess960.ui.screens.about

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import app.garnerio.chess960.R
import app.garnerio.chess960.core.Constants
import app.garnerio.chess960.data.ReleaseNotesRepository
import app.garnerio.chess960.data.update.currentVersionCode
import app.garnerio.chess960.data.update.currentVersionName
import app.garnerio.chess960.ui.components.ContentColumn
import app.garnerio.chess960.ui.update.activityUpdateViewModel

@Composable
fun AboutScreen() {
    val context = LocalContext.current
    val uriHandler = LocalUriHandler.current
    val siteHost = "https://publisher.example".removePrefix("https://").removePrefix("http://")
    val updateViewModel = activityUpdateViewModel()
    // Collection pauses while the lifecycle is below STARTED, and each new state value recomposes
    // this screen.
    val updateState by updateViewModel.state.collectAsStateWithLifecycle()
    val versionName = currentVersionName(context)
    val versionCode = currentVersionCode(context)
    Scaffold(modifier = Modifier.fillMaxSize()) { innerPadding ->
        ContentColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(20.dp),
        ) {
            Text(
                text = stringResource(R.string.about_screen_title),
                style = MaterialTheme.typography.headlineSmall,
            )
            Spacer(Modifier.height(12.dp))
            Text(
                text = stringResource(R.string.about_body, stringResource(R.string.app_name), "Legality-checked"),
                style = MaterialTheme.typography.bodyMedium,
            )
            Spacer(Modifier.height(16.dp))
            Text(stringResource(R.string.about_credits), style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(4.dp))
            EnginePill()
            Spacer(Modifier.height(16.dp))
            LegalSection(uriHandler)
            // Emits nothing when there are no notes for the installed version, so its leading
            // spacer appears only together with its content.
            WhatsNew(versionCode)
            Spacer(Modifier.height(16.dp))
            // The download lambda calls downloadUrl() at tap time, so it uses the URL the view
            // model holds then, not the one it held at composition.
            ReleaseUpdateSection(
                state = updateState,
                versionName = versionName,
                versionCode = versionCode,
                siteHost = siteHost,
                onCheck = updateViewModel::checkManually,
                onDownload = { uriHandler.openUri(updateViewModel.downloadUrl()) },
            )
        }
    }
}

@Composable
private fun LegalSection(uriHandler: UriHandler) {
    Text(stringResource(R.string.about_legal_title), style = MaterialTheme.typography.titleMedium)
    Spacer(Modifier.height(4.dp))
    Text(
        text = stringResource(R.string.about_publisher, "Jane Doe"),
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
    )
    LegalLink(stringResource(R.string.about_privacy)) { uriHandler.openUri("https://publisher.example/privacy") }
    LegalLink(stringResource(R.string.about_terms)) { uriHandler.openUri("https://publisher.example/terms") }
    LegalLink(stringResource(R.string.about_support)) { uriHandler.openUri("https://publisher.example/support") }
    // Reuses the legal section title as the label for the general legal page link.
    LegalLink(stringResource(R.string.about_legal_title)) { uriHandler.openUri("https://publisher.example/legal") }
    // A mailto URI, so the handler passes it to whatever mail app the system resolves rather than
    // to a browser.
    LegalLink(stringResource(R.string.about_contact, "hello@publisher.example")) {
        uriHandler.openUri("mailto:hello@publisher.example")
    }
}

/**
 * fillMaxWidth makes the whole row tappable. Because padding comes after clickable, the vertical
 * padding also falls inside the touch target.
 */
@Composable
private fun LegalLink(text: String, onClick: () -> Unit) {
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 6.dp),
        style = MaterialTheme.typography.bodyMedium,
        color = MaterialTheme.colorScheme.primary,
    )
}

@Composable
private fun WhatsNew(versionCode: Int) {
    val context = LocalContext.current
    // Keyed on context so the repository is built once per context instead of on every
    // recomposition.
    val notes = remember(context) { ReleaseNotesRepository(context) }
    // Uses only the language code of the first configured locale, so regional variants of the same
    // language get the same text.
    val lang = LocalConfiguration.current.locales[0].language
    // With no entry for the installed version, the whole section returns early, and the history of
    // older versions is skipped as well.
    val current = notes.forVersion(versionCode) ?: return
    Spacer(Modifier.height(12.dp))
    Text(stringResource(R.string.about_whats_new), style = MaterialTheme.typography.titleMedium)
    Spacer(Modifier.height(4.dp))
    Text(notes.text(current, lang), style = MaterialTheme.typography.bodyMedium)
    // Keeps only versions older than the installed one, in repository order, then caps the count.
    // For example, with stored codes 13, 12, 11, 10, an installed code of 12 and a limit of 2, the
    // result is 11 and 10.
    val history = notes.versions.filter { it.versionCode < versionCode }.take(Constants.ABOUT_HISTORY_LIMIT)
    if (history.isNotEmpty()) {
        Spacer(Modifier.height(10.dp))
        Text(
            stringResource(R.string.about_history),
            style = MaterialTheme.typography.titleSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        history.forEach { note ->
            Spacer(Modifier.height(6.dp))
            // Header line for each older release, showing its version name and date separated by a
            // middle dot.
            Text(
                "${note.versionName} · ${note.date}",
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Text(
                notes.text(note, lang),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}
