package app.garnerio.chess960

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.test.platform.app.InstrumentationRegistry
import app.garnerio.stubs.gameserver.GameServer
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The app as a person runs it: MainActivity from the launcher or a link, against the game server stand-in. */
@OptIn(ExperimentalTestApi::class)
@RunWith(AndroidJUnit4::class)
class MainActivityTest {
    // The composition's effects run on this dispatcher; a continuation that an I/O thread resumes
    // is run on the test's main thread while a screen is awaited, as the main looper would on a device.
    private val effects = StandardTestDispatcher()
    @get:Rule val compose = createEmptyComposeRule(effects)
    private val app = ApplicationProvider.getApplicationContext<Application>()

    private fun link(path: String) = Intent(app, MainActivity::class.java)
        .setAction(Intent.ACTION_VIEW).setData(Uri.parse("https://board-links.example$path"))

    private fun launch(path: String? = null): ActivityScenario<MainActivity> =
        ActivityScenario.launch(path?.let(::link) ?: Intent(app, MainActivity::class.java))

    /** Text of [id] up to its first argument. */
    private fun text(id: Int) = app.getString(id).substringBefore('%')

    private fun shown(vararg ids: Int) = compose.waitUntil(15_000) {
        effects.scheduler.runCurrent()
        shadowOf(Looper.getMainLooper()).idle()
        ids.any { compose.onAllNodes(hasText(text(it), substring = true)).fetchSemanticsNodes().isNotEmpty() }
    }

    private fun tap(id: Int) {
        shown(id)
        compose.onAllNodes(hasText(text(id))).onFirst().performClick()
    }

    private fun skipOnboarding() {
        tap(R.string.onboarding_skip)
        shown(R.string.home_play_local)
    }

    @Test
    fun firstStartShowsOnboardingThenHome() {
        launch().use {
            shown(R.string.onboarding_what_title)
            tap(R.string.onboarding_next)
            tap(R.string.onboarding_level_played)
            tap(R.string.onboarding_start)
            shown(R.string.home_play_local)
        }
    }

    @Test
    fun eachBottomTabOpensItsScreen() {
        launch().use {
            skipOnboarding()
            tap(R.string.nav_learn)
            shown(R.string.home_lessons_subtitle)
            tap(R.string.nav_profile)
            shown(R.string.home_profile_subtitle)
            tap(R.string.nav_play)
            shown(R.string.home_play_local)
        }
    }

    @Test
    fun deepLinksOpenTheirScreens() {
        launch("/sp/518").use { skipOnboarding(); shown(R.string.setup_title) }
        launch("/p/p0001").use { shown(R.string.puzzles_rating) }
        launch("/app/auth?code=nosuchcode").use { shown(R.string.app_auth_working, R.string.app_auth_error) }
        // a challenge link opens the join screen when it reaches the running app
        launch().use { scenario ->
            shown(R.string.home_play_local)
            scenario.onActivity { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(it, link("/c/nosuchgame")) }
            shown(R.string.join_not_found)
        }
    }

    @Test
    fun homeLocalPlayTileReachesTheGame() {
        launch().use {
            skipOnboarding()
            tap(R.string.home_play_local)
            tap(R.string.setup_start)
            shown(R.string.game_resign)
        }
    }

    companion object {
        @BeforeClass @JvmStatic
        fun startServer() {
            System.setProperty("garnerio.server", GameServer().start().url)
        }
    }
}
