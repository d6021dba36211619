/*
 * Adds an updates subtitle with a toggle for the automatic update check, bound to GameSettings,
 * followed by a link row that opens the About screen.
 */
package app.garnerio.chess960.ui.screens.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import app.garnerio.chess960.R
import app.garnerio.chess960.data.GameSettings

/** Updates sub-section + drill-down About row. */
@Composable
internal fun ColumnScope.UpdatesAndAboutSettings(
    viewModel: SettingsViewModel,
    onAbout: () -> Unit,
    uiState: State<GameSettings>
) {
    SubTitle(stringResource(R.string.settings_updates))
    val autoUpdateTitle = stringResource(R.string.settings_auto_update)
    val autoUpdateCheck = uiState.value.autoUpdateCheck
    val onAutoUpdateCheckChange = remember(viewModel) { viewModel::setAutoUpdateCheck }
    ToggleRow(autoUpdateTitle, autoUpdateCheck, onAutoUpdateCheckChange)
    // onAbout comes from the caller rather than the view model, so opening About is left to the
    // caller and this row holds no state.
    LinkRow(stringResource(R.string.settings_about_open), onAbout)
}
