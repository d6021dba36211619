/*
 * Renders the hide-games toggle and the analytics section inside the parent column. Current values
 * come from the shared GameSettings state, and each change goes back to the matching
 * SettingsViewModel method, including the reset of the analytics id.
 */
package app.garnerio.chess960.ui.screens.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import app.garnerio.chess960.R
import app.garnerio.chess960.data.GameSettings

/** Hide-games toggle + analytics opt-in (incl. analytics id reset). */
@Composable
internal fun ColumnScope.HideGamesAndAnalyticsSettings(viewModel: SettingsViewModel, uiState: State<GameSettings>) {
    val hideGamesTitle = stringResource(R.string.settings_hide_games)
    val hideGamesDefault = uiState.value.hideGamesDefault
    // Keying remember on viewModel keeps one bound reference across recompositions and creates a
    // new one only when a different view model is passed in.
    val onHideGamesDefaultChange = remember(viewModel) { viewModel::setHideGamesDefault }
    ToggleRow(hideGamesTitle, hideGamesDefault, onHideGamesDefaultChange)

    val analyticsEnabled = uiState.value.analyticsEnabled
    val onAnalyticsEnabledChange = remember(viewModel) { viewModel::setAnalyticsEnabled }
    val onResetAnalyticsId = remember(viewModel) { viewModel::resetAnalyticsId }
    AnalyticsSection(
        enabled = analyticsEnabled,
        onEnabledChange = onAnalyticsEnabledChange,
        onReset = onResetAnalyticsId
    )
}
