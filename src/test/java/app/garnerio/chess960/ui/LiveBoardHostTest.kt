package app.garnerio.chess960.ui

import android.app.Application
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.garnerio.chess960.data.SettingsRepository
import app.garnerio.chess960.engine.EngineService
import app.garnerio.rules.Color
import app.garnerio.rules.GameState
import app.garnerio.rules.Move
import app.garnerio.rules.sq
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class LiveBoardHostTest {
    @get:Rule val tmp = TemporaryFolder()

    @Test
    fun appliesALegalMoveAndRefusesAnIllegalOne() {
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Unconfined)
        val engine = EngineService(ApplicationProvider.getApplicationContext())
        val settings = SettingsRepository(PreferenceDataStoreFactory.create { File(tmp.root, "s.preferences_pb") })
        val start = GameState.initial(518)
        val state = MutableStateFlow(LiveBoardState(game = start, humanSide = Color.WHITE))
        val played = mutableListOf<Move>()
        val host = LiveBoardHost(
            scope = scope,
            analyze = { fen -> engine.analyze(fen, movetimeMs = 50) },
            enginePaused = engine.paused,
            settingsFlow = settings.settings,
            initialGame = start,
            getState = { state.value },
            updateState = { f -> state.update(f) },
            playBoardSound = { _, _, _ -> },
            onHumanMove = { _, move, _ -> played += move },
        )

        host.onSquareTap(sq("e2"))
        assertEquals(setOf(sq("e3"), sq("e4")), state.value.legalTargets)
        host.onDrop(sq("e2"), sq("e5")) // not a legal move: refused
        assertSame(start, state.value.game)
        assertEquals(emptyList<Move>(), played)

        host.onSquareTap(sq("e2"))
        host.onSquareTap(sq("e4"))
        assertEquals(listOf(Move(sq("e2"), sq("e4"))), played)
        assertEquals("e2e4", state.value.game.lastMove?.toUci())
        assertEquals(null, state.value.selected)
        scope.cancel()
    }
}
