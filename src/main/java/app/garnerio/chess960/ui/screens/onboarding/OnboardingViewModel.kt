/*
 * Persists the onboarding-finished flag in the Preferences DataStore and reports start and
 * completion to the analytics tracker.
 */
package app.garnerio.chess960.ui.screens.onboarding

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.garnerio.chess960.analytics.AnalyticsEvents
import app.garnerio.chess960.analytics.AnalyticsTracker
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/** Whether the first-start onboarding was finished; RsNavHost shows it until it is. */
@HiltViewModel
class OnboardingViewModel @Inject constructor(
    private val dataStore: DataStore<Preferences>,
    private val tracker: AnalyticsTracker,
) : ViewModel() {

    /**
     * This reads only the current snapshot, and an absent key counts as not done.
     */
    suspend fun isDone(): Boolean = dataStore.data.first()[KEY_DONE] ?: false

    fun onStarted() {
        tracker.track(AnalyticsEvents.ONBOARDING_STARTED)
    }

    /** Stores the flag, so later starts go straight to home. */
    fun markDone(): Job {
        tracker.track(AnalyticsEvents.ONBOARDING_COMPLETED)
        // The completion event is tracked before the write starts. A caller that must see the flag
        // stored can join the returned Job.
        return viewModelScope.launch { dataStore.edit { it[KEY_DONE] = true } }
    }

    private companion object {
        /**
         * This is the stored key name. Changing it leaves existing flags unread, so onboarding
         * would show again.
         */
        val KEY_DONE = booleanPreferencesKey("onboarding_done")
    }
}
