package app.garnerio.chess960.ui.screens.settings

import android.app.Application
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.garnerio.chess960.TestGraph
import app.garnerio.chess960.core.SoundPlayer
import app.garnerio.chess960.data.CharacterRepository
import app.garnerio.chess960.data.GameSettings
import app.garnerio.chess960.data.course.CourseReminderScheduler
import app.garnerio.chess960.data.online.OnlineRepository
import app.garnerio.chess960.push.CallPushRepository
import app.garnerio.chess960.ui.components.BoardTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class SettingsViewModelTest : TestGraph("settings") {
    @Test
    fun aChangedSettingIsStoredAndReadByTheNextViewModel() = runBlocking {
        Dispatchers.setMain(UnconfinedTestDispatcher())
        val online = OnlineRepository(store)
        fun viewModel() = SettingsViewModel(
            settings, CharacterRepository(app), online, CourseReminderScheduler(app), tracker,
            SoundPlayer(app, settings), CallPushRepository(settings, online),
        )

        viewModel().setBoardTheme(BoardTheme.MIDNIGHT)
        // A fresh read each time: DataStore's data flow, started while the write is in flight, can
        // take the old file under the new version and then drop the written value.
        val stored = withTimeoutOrNull(30_000) { while (settings.settings.first().boardTheme != BoardTheme.MIDNIGHT) delay(20) }
        assertNotNull("the change is stored", stored)

        // The next view model starts from the defaults and then shows what the repository holds.
        val read = withTimeoutOrNull(30_000) { viewModel().ui.first { it != GameSettings() } }
        assertEquals(BoardTheme.MIDNIGHT, read?.boardTheme)
    }
}
