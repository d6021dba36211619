package app.garnerio.chess960.ui.screens.analysis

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
import app.garnerio.chess960.data.analysis.AnalysisRepository
import app.garnerio.chess960.data.db.RsDatabase
import app.garnerio.chess960.engine.EngineService
import app.garnerio.chess960.engine.analysis.GameAnalyzer
import app.garnerio.rules.GameState
import app.garnerio.rules.playAll
import app.garnerio.rules.review.MoveClass
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The review of the last finished game, through AnalysisViewModel with the engine (engine.path). */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class AnalysisViewModelTest {
    @Test
    fun reviewOfAShortGameMarksTheBlunderAsKeyMoment() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val store = PreferenceDataStoreFactory.create { File(app.filesDir, "analysis.preferences_pb") }
        val settings = SettingsRepository(store)
        val db = Room.inMemoryDatabaseBuilder(app, RsDatabase::class.java).allowMainThreadQueries().build()
        // 1.e4 e5 2.Qh5 Nc6 3.Bc4 Nf6?? 4.Qxf7#
        val handoff = GameHandoff().apply {
            publishFinished(GameState.initial(518).playAll("e2e4", "e7e5", "d1h5", "b8c6", "f1c4", "g8f6", "h5f7"), 518)
        }
        val vm = AnalysisViewModel(
            AnalysisRepository(app, GameAnalyzer(EngineService(app))),
            handoff,
            AnalyticsTracker(db.analyticsDao(), AnalyticsIdStore(store), settings, AnalyticsUploadScheduler(app), CoroutineScope(Dispatchers.IO)),
            SoundPlayer(app, settings),
        )
        val deadline = System.currentTimeMillis() + 60_000
        while (vm.uiState.value.loading && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val ui = vm.uiState.value
        val blunder = ui.analysis!!.moves.single { it.san == "Nf6" }
        assertEquals(MoveClass.BLUNDER, blunder.classification)
        assertEquals(blunder.ply, ui.selectedPly)
        assertEquals(8, ui.states.size)
        assertTrue(vm.prepareResume())
        assertEquals(ui.states[blunder.ply], handoff.resumePosition)
    }
}
