package app.garnerio.chess960.ui.screens.asym

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.garnerio.chess960.data.AsymEncyclopediaRepository
import app.garnerio.chess960.ui.Routes
import app.garnerio.rules.Chess960
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The pair screen's view model opens the pair named by the route and its board is the pair's position. */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class AsymEncyclopediaViewModelTest {
    @Test
    fun pairRouteOpensItsPosition() {
        val repo = AsymEncyclopediaRepository(ApplicationProvider.getApplicationContext<Application>())
        val pair = repo.pairs.last()
        val vm = AsymEncyclopediaViewModel(repo, SavedStateHandle(mapOf(Routes.ARG_PAIR_W to pair.w, Routes.ARG_PAIR_B to pair.b)))
        val selected = vm.selected!!
        assertEquals(pair, selected)
        assertEquals(pair.fen, Chess960.asymmetricPosition(selected.w, selected.b).toFen())
    }
}
