package app.garnerio.chess960.ui.screens.onboarding

import android.app.Application
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.garnerio.chess960.analytics.AnalyticsIdStore
import app.garnerio.chess960.analytics.AnalyticsTracker
import app.garnerio.chess960.analytics.AnalyticsUploadScheduler
import app.garnerio.chess960.data.SettingsRepository
import app.garnerio.chess960.data.db.RsDatabase
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.setMain
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class OnboardingViewModelTest {
    @Test
    fun finishedOnboardingIsRememberedByTheNextStart() = runBlocking {
        Dispatchers.setMain(UnconfinedTestDispatcher())
        val app = ApplicationProvider.getApplicationContext<Application>()
        val db = Room.inMemoryDatabaseBuilder(app, RsDatabase::class.java).allowMainThreadQueries().build()
        val store = PreferenceDataStoreFactory.create { File(app.filesDir, "onboarding.preferences_pb") }
        val tracker = AnalyticsTracker(
            db.analyticsDao(), AnalyticsIdStore(store), SettingsRepository(store), AnalyticsUploadScheduler(app),
            CoroutineScope(Dispatchers.IO),
        )

        val first = OnboardingViewModel(store, tracker)
        assertFalse(first.isDone())
        first.markDone().join()

        assertTrue(OnboardingViewModel(store, tracker).isDone())
    }
}
