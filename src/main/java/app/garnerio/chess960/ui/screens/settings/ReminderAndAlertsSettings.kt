/*
 * Renders the course reminder section and, when push is available, a call-alerts toggle. Values
 * are read from the shared GameSettings state on each recomposition. Each change goes to a
 * SettingsViewModel setter whose reference is remembered for each view model.
 */
package app.garnerio.chess960.ui.screens.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import app.garnerio.chess960.R
import app.garnerio.chess960.data.GameSettings
import app.garnerio.chess960.push.PushPlatform

/** Course reminder + call alerts (the latter only when push is available). */
@Composable
internal fun ColumnScope.ReminderAndAlertsSettings(viewModel: SettingsViewModel, uiState: State<GameSettings>) {
    val courseReminderEnabled = uiState.value.courseReminderEnabled
    // The minute value and the enabled flag are passed separately, so the section can show the
    // stored minute even while the reminder is switched off.
    val courseReminderMinute = uiState.value.courseReminderMinute
    val onCourseReminderEnabledChange = remember(viewModel) { viewModel::setCourseReminderEnabled }
    val onCourseReminderMinuteChange = remember(viewModel) { viewModel::setCourseReminderMinute }
    CourseReminderSection(
        enabled = courseReminderEnabled,
        minute = courseReminderMinute,
        onEnabledChange = onCourseReminderEnabledChange,
        onMinuteChange = onCourseReminderMinuteChange
    )

    // When PushPlatform.available is false, this whole block is skipped: neither the strings nor
    // the toggle are composed, and the stored callAlerts value is left unchanged.
    if (PushPlatform.available) {
        val callAlertsTitle = stringResource(R.string.settings_call_alerts)
        val callAlertsDesc = stringResource(R.string.settings_call_alerts_desc)
        val callAlerts = uiState.value.callAlerts
        val onCallAlertsChange = remember(viewModel) { viewModel::setCallAlerts }
        ToggleRow(callAlertsTitle, callAlerts, onCallAlertsChange, description = callAlertsDesc)
    }
}
