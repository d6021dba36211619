package app.garnerio.chess960.ui.screens.onboarding

import android.app.Application
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.garnerio.chess960.TestGraph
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
class OnboardingViewModelTest : TestGraph("onboarding") {
    @Test
    fun finishedOnboardingIsRememberedByTheNextStart() = runBlocking {
        Dispatchers.setMain(UnconfinedTestDispatcher())

        val first = OnboardingViewModel(store, tracker)
        assertFalse(first.isDone())
        first.markDone().join()

        assertTrue(OnboardingViewModel(store, tracker).isDone())
    }
}
