package app.garnerio.chess960.ui.screens.enginegame

import android.app.Application
import android.os.Looper
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.garnerio.chess960.analytics.AnalyticsIdStore
import app.garnerio.chess960.analytics.AnalyticsTracker
import app.garnerio.chess960.analytics.AnalyticsUploadScheduler
import app.garnerio.chess960.core.GameHandoff
import app.garnerio.chess960.core.SoundPlayer
import app.garnerio.chess960.data.SettingsRepository
import app.garnerio.chess960.data.db.RsDatabase
import app.garnerio.chess960.engine.EngineService
import app.garnerio.rules.Color
import app.garnerio.rules.GameState
import app.garnerio.rules.Square
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A game against the full-strength engine (engine.path) through EngineGameViewModel. */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class EngineGameViewModelTest {
    @Test
    fun theEngineAnswersTheHumanMove() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val store = PreferenceDataStoreFactory.create { File(app.filesDir, "engine-game.preferences_pb") }
        val settings = SettingsRepository(store)
        val db = Room.inMemoryDatabaseBuilder(app, RsDatabase::class.java).allowMainThreadQueries().build()
        // Resumed from analysis: the human takes the side to move there.
        val handoff = GameHandoff().apply { resumePosition = GameState.initial(12) }
        val vm = EngineGameViewModel(
            EngineService(app),
            handoff,
            settings,
            SoundPlayer(app, settings),
            AnalyticsTracker(db.analyticsDao(), AnalyticsIdStore(store), settings, AnalyticsUploadScheduler(app), CoroutineScope(Dispatchers.IO)),
        )
        val human = vm.uiState.value.live.game.legalMoves.first()
        vm.host.onDrop(human.from, human.to)
        val deadline = System.currentTimeMillis() + 30_000
        while (vm.uiState.value.live.game.history.size < 2 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val live = vm.uiState.value.live
        assertEquals(2, live.game.history.size)
        assertEquals(human, live.game.previous!!.lastMove)
        assertEquals(Color.WHITE, live.game.sideToMove)
        assertFalse(live.engineThinking)
        assertTrue(live.isHumanTurn)
    }
}
