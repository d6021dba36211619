package app.garnerio.chess960.ui.screens.course

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.garnerio.chess960.analytics.AnalyticsEvents
import app.garnerio.chess960.analytics.AnalyticsTracker
import app.garnerio.chess960.data.CourseRepository
import app.garnerio.chess960.data.PackStore
import app.garnerio.chess960.data.SettingsRepository
import app.garnerio.chess960.data.course.CourseReminderScheduler
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** One day of the course plan as the list shows it. [packsReady]: every puzzle of the day is in the packs. */
data class CourseDayItem(
    val day: Int,
    val theme: String,
    val milestone: Boolean,
    val puzzles: Int,
    val done: Boolean,
    val packsReady: Boolean,
)

data class CourseUiState(
    val currentDay: Int = 1,
    val totalDays: Int = 0,
    val completedDays: Int = 0,
    val solvedInDay: Int = 0,
    val streak: Int = 0,
    val days: List<CourseDayItem> = emptyList(),
    val reminderEnabled: Boolean = false,
    val reminderMinute: Int = 0,
)

/** The daily course: progress from the course store, the day plans, and the reminder setting. */
@HiltViewModel
class CourseViewModel @Inject constructor(
    private val course: CourseRepository,
    private val packs: PackStore,
    private val settings: SettingsRepository,
    private val reminders: CourseReminderScheduler,
    private val analytics: AnalyticsTracker,
) : ViewModel() {

    val uiState: StateFlow<CourseUiState> = combine(course.snapshot(), settings.settings) { s, prefs ->
        val have = packs.puzzles.map { it.id }.toSet()
        val total = course.totalDays
        CourseUiState(
            currentDay = s.currentDay,
            totalDays = total,
            completedDays = s.completedDays,
            solvedInDay = s.solvedInDay,
            streak = s.streak,
            days = (1..total).mapNotNull { course.day(it) }.map { plan ->
                CourseDayItem(
                    day = plan.day,
                    theme = plan.theme,
                    milestone = plan.milestone,
                    puzzles = plan.slots.ordered.size,
                    done = plan.day < s.currentDay || s.completedDays >= total,
                    packsReady = plan.slots.ordered.all { it in have },
                )
            },
            reminderEnabled = prefs.courseReminderEnabled,
            reminderMinute = prefs.courseReminderMinute,
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000L), CourseUiState())

    /** Reports that [day] was opened. */
    fun onDayStarted(day: Int) {
        analytics.track(AnalyticsEvents.COURSE_DAY_STARTED, mapOf("day" to day.toString()))
    }

    fun setReminderEnabled(enabled: Boolean) {
        viewModelScope.launch {
            settings.setCourseReminderEnabled(enabled)
            reminders.schedule(enabled, settings.settings.first().courseReminderMinute)
        }
    }

    fun setReminderMinute(minute: Int) {
        viewModelScope.launch {
            settings.setCourseReminderMinute(minute)
            val s = settings.settings.first()
            reminders.schedule(s.courseReminderEnabled, s.courseReminderMinute)
        }
    }
}
