/*
 * Passes the minute value unchanged to SettingsViewModel.setCourseReminderMinute; no range check
 * is done here, and it is wrapped as an (Int) -> Unit callback.
 */
package app.garnerio.chess960.ui.screens.settings

internal class CourseReminderMinuteSetter(
    private val viewModel: SettingsViewModel,
) : (Int) -> Unit {
    override fun invoke(minute: Int) {
        viewModel.setCourseReminderMinute(minute)
    }
}
