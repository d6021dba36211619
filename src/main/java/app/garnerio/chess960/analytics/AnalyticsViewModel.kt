package app.garnerio.chess960.analytics

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/** Analytics for composables: events, and screen views for the personal stats. */
@HiltViewModel
class AnalyticsViewModel @Inject constructor(
    private val tracker: AnalyticsTracker,
    private val personalStats: PersonalStatsTracker,
) : ViewModel() {
    fun track(name: String, params: Map<String, String> = emptyMap()) {
        tracker.track(name, params)
    }

    /** [route] is the destination's route before its first '/'. */
    fun onScreenView(route: String) = personalStats.onScreen(route)
}
