package app.garnerio.chess960

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performSemanticsAction
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.garnerio.chess960.data.online.OnlineRepositoryTest
import app.garnerio.chess960.di.settingsDataStore
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The app as a person runs it: MainActivity from the launcher or a link, against the game server stand-in. */
@OptIn(ExperimentalTestApi::class)
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MainActivityTest {
    // The composition's effects run on this dispatcher; a continuation that an I/O thread resumes
    // is run on the test's main thread while a screen is awaited, as the main looper would on a device.
    private val effects = StandardTestDispatcher()
    @get:Rule val compose = createEmptyComposeRule(effects)
    private val app = ApplicationProvider.getApplicationContext<Application>()

    private fun link(path: String) = Intent(app, MainActivity::class.java)
        .setAction(Intent.ACTION_VIEW).setData(Uri.parse("https://board-links.example$path"))

    private fun launch(): ActivityScenario<MainActivity> = ActivityScenario.launch(Intent(app, MainActivity::class.java))

    /** Text of [id] up to its first argument. */
    private fun text(id: Int) = app.getString(id).substringBefore('%')

    private fun found(id: Int) = compose.onAllNodes(hasText(text(id), substring = true, ignoreCase = true)).fetchSemanticsNodes()

    private fun shown(vararg ids: Int) {
        val end = System.currentTimeMillis() + 30_000
        while (ids.none { found(it).isNotEmpty() }) {
            check(System.currentTimeMillis() < end) {
                ids.joinToString { text(it) } + " not shown; on screen: " +
                    compose.onAllNodes(hasText("", substring = true)).fetchSemanticsNodes().flatMap { it.config[SemanticsProperties.Text] }
            }
            Thread.sleep(50)
            effects.scheduler.runCurrent()
            compose.waitForIdle()
        }
    }

    private fun tap(id: Int) {
        shown(id)
        // by its click action: a button below the fold is not reached by a touch
        compose.onAllNodes(hasText(text(id), ignoreCase = true)).onFirst().performSemanticsAction(SemanticsActions.OnClick)
    }

    private fun skipOnboarding() = tap(R.string.onboarding_skip)

    // the settings store lives as long as the process: each test starts as a fresh install
    @Before
    fun freshInstall() = runBlocking<Unit> { app.settingsDataStore.edit { it.clear() } }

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
        // a cold start at a link, then links that reach the running app as new intents
        val activity = Robolectric.buildActivity(MainActivity::class.java, link("/sp/518")).setup()
        skipOnboarding()
        shown(R.string.setup_title)
        activity.newIntent(link("/p/p0001"))
        shown(R.string.puzzles_rating)
        activity.newIntent(link("/app/auth?code=nosuchcode"))
        shown(R.string.app_auth_working, R.string.app_auth_error)
        activity.newIntent(link("/c/nosuchgame"))
        shown(R.string.join_not_found)
        activity.pause().stop().destroy()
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
        @BeforeClass @JvmStatic fun startServer() = OnlineRepositoryTest.startServer()
    }
}
