/*
 * Drives MainActivity under Robolectric through onboarding, tabs, deep links, a two-player
 * challenge, friends, settings, a lesson and the asym-pair hand-off, against the game server the
 * companion starts once per class. Every wait goes through until, which alternates settle steps
 * with a check and fails after 30 s listing the texts on screen. Screens are found by resource
 * strings cut at their first format argument or by literal text, and a second OnlineRepository
 * with its own preferences file plays the other user.
 */
package app.garnerio.chess960

import android.app.Application
import android.content.Intent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTouchInput
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.edit
import androidx.startup.InitializationProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.WorkManager
import app.garnerio.chess960.core.SoundPack
import app.garnerio.chess960.data.SettingsRepository
import app.garnerio.chess960.data.online.OnlineRepository
import app.garnerio.chess960.data.online.OnlineRepositoryTest
import app.garnerio.chess960.di.settingsDataStore
import app.garnerio.protocol.ServerMsg
import app.garnerio.rules.Chess960
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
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
    /**
     * Effects are queued on [effects] and run only when settle advances its scheduler.
     */
    @get:Rule val compose = createEmptyComposeRule(effects)
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * A VIEW intent under the link host, opened in a new, cleared task.
     */
    private fun link(path: String) = Launcher.link(app, path)

    private fun launch(intent: Intent = Intent(app, MainActivity::class.java)): ActivityScenario<MainActivity> =
        ActivityScenario.launch(intent)

    /** Text of [id] up to its first argument. */
    private fun text(id: Int) = app.getString(id).substringBefore('%')

    /**
     * Case-insensitive substring match, so a string cut by text still finds the full label.
     */
    private fun found(text: String) = compose.onAllNodes(hasText(text, substring = true, ignoreCase = true)).fetchSemanticsNodes()

    /**
     * The empty substring matches every node that has text; each node's text list is flattened.
     */
    private fun texts() = compose.onAllNodes(hasText("", substring = true)).fetchSemanticsNodes()
        .flatMap { it.config[SemanticsProperties.Text] }.map { it.text }

    /**
     * The sleep gives I/O threads time to finish, runCurrent then runs the effects they resumed,
     * and waitForIdle lets composition and layout catch up.
     */
    private fun settle() {
        Thread.sleep(50)
        effects.scheduler.runCurrent()
        compose.waitForIdle()
    }

    private fun shown(vararg ids: Int) = shown(*ids.map(::text).toTypedArray())

    /**
     * Passes when any one of the texts appears, not all of them.
     */
    private fun shown(vararg texts: String) =
        until({ texts.joinToString() + " not shown; on screen: " + texts() }) { texts.any { found(it).isNotEmpty() } }

    /** Lets the app run until [done], 30 s at most. */
    private fun until(failure: () -> String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            // check throws IllegalStateException with the failure message once the deadline has
            // passed.
            check(System.currentTimeMillis() < end, failure)
            settle()
        }
    }

    private fun tap(id: Int) = tap(text(id))

    /**
     * Waits for the label first, so the click runs only once the node exists.
     */
    private fun tap(label: String) {
        shown(label)
        // by its click action: a button below the fold is not reached by a touch
        compose.onAllNodes(hasText(label, ignoreCase = true)).onFirst().performSemanticsAction(SemanticsActions.OnClick)
    }

    /** Touches [squares] (file, row from the top) of a board whose top is at [top], spanning the window inside the screen's 8dp padding. */
    private fun touchBoard(top: Float, vararg squares: Pair<Int, Int>) {
        // 8dp in pixels; at xhdpi the density is 2, so 16 px.
        val pad = 8 * app.resources.displayMetrics.density
        // With the 360dp (720 px) window: (720 − 32) / 8 = 86 px per cell.
        val cell = (compose.onRoot().fetchSemanticsNode().size.width - 2 * pad) / 8
        for ((file, row) in squares) {
            // Clicks the centre of the cell; rows count from the top, so in the challenge test row
            // 6 is e2's rank and row 5 e3's.
            compose.onRoot().performTouchInput { click(Offset(pad + (file + 0.5f) * cell, top + (row + 0.5f) * cell)) }
            settle()
        }
    }

    private fun skipOnboarding() = tap(R.string.onboarding_skip)

    // the settings store lives as long as the process: each test starts as a fresh install; the
    // host starts the manifest's providers (androidx.startup's), as a device does
    @Before
    fun freshInstall() = runBlocking<Unit> {
        // Clearing the process-wide store makes each test start at onboarding.
        app.settingsDataStore.edit { it.clear() }
        // Run before each launch so the startup initializers have run when the activity is
        // created.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
    }

    @Test
    fun firstStartShowsOnboardingThenHome() {
        launch().use {
            shown(R.string.onboarding_what_title)
            tap(R.string.onboarding_next)
            tap(R.string.onboarding_level_played)
            tap(R.string.onboarding_start)
            // Home is reached after the three onboarding steps.
            shown(R.string.home_play_local)
            // the course reminder, on by default, is queued at start
            assertTrue(WorkManager.getInstance(app).getWorkInfosForUniqueWork("course_reminder").get().isNotEmpty())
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
        // Onboarding comes first even on a link; after skipping it, the /sp/518 setup screen is
        // expected.
        skipOnboarding()
        shown(R.string.setup_title)
        // newIntent delivers each later link to the running activity instead of launching a new
        // one.
        activity.newIntent(link("/p/p0001"))
        shown(R.string.puzzles_rating)
        // An unknown code and an unknown game id are each expected to show their error screen.
        activity.newIntent(link("/app/auth?code=nosuchcode"))
        shown(R.string.app_auth_error)
        activity.newIntent(link("/c/nosuchgame"))
        shown(R.string.join_not_found)
        // The activity was built by hand, so it is torn down by hand.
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

    @Test
    fun aChallengeLinkOnAFreshInstallGetsPastOnboarding() {
        launch(link("/c/nosuchgame")).use {
            skipOnboarding()
            shown(R.string.home_play_local)
        }
    }

    @Test
    fun aChallengeJoinedByASecondPlayerBringsTheCreatorIntoTheGame() {
        launch().use {
            skipOnboarding()
            tap(R.string.home_challenge)
            tap(R.string.challenge_create)
            shown(R.string.challenge_waiting)
            // The share link on the waiting screen ends in the game id.
            val gameId = texts().first { "/c/" in it }.substringAfterLast('/')
            // Its own preferences file gives the friend a session separate from the app's.
            val friend = OnlineRepository(PreferenceDataStoreFactory.create { File(app.filesDir, "friend.preferences_pb") })
            val session = runBlocking { friend.ensureSession() }
            // Joins as the second player, then opens the game's socket.
            val socket = runBlocking { friend.joinGame(gameId, session); friend.openGame(gameId, session) }
            // Unlimited, so the collector never suspends; the reader runs on IO, apart from the
            // test thread.
            val inbox = Channel<ServerMsg>(Channel.UNLIMITED)
            val reader = CoroutineScope(Dispatchers.IO).launch { socket.incoming.collect { inbox.send(it) } }
            shown(R.string.game_resign)
            // the creator, White, plays e2-e3 (legal in every start position) by touch on the board under the friend's strip
            val top = compose.onAllNodes(hasText(session.nick)).fetchSemanticsNodes().minOf { it.boundsInRoot.bottom }
            touchBoard(top, 4 to 6, 4 to 5)
            shown("1. e3")
            until({ "the friend did not receive e2e3" }) {
                // Each check drains every message received so far, looking for the friend's copy
                // of the move.
                generateSequence { inbox.tryReceive().getOrNull() }.any { it is ServerMsg.MoveApplied && it.uci == "e2e3" }
            }
            // Stops the reader before the scenario closes.
            reader.cancel()
        }
    }

    @Test
    fun aFriendRequestIsAcceptedAndTheFriendRemoved() {
        // The app's own store gets a session before launch, so the app runs as [me] and can
        // receive the request.
        val me = runBlocking { OnlineRepository(app.settingsDataStore).ensureSession() }
        val friend = OnlineRepository(PreferenceDataStoreFactory.create { File(app.filesDir, "friend2.preferences_pb") })
        // The friend sends a request to me's nick; the friend's nick is what the friends list must
        // then show.
        val nick = runBlocking { friend.ensureSession().nick.also { friend.sendFriendRequest(me.nick, friend.ensureSession()) } }
        launch().use {
            skipOnboarding()
            tap(R.string.nav_profile)
            tap(R.string.friends_title)
            shown(nick)
            tap(R.string.friends_accept)
            shown(R.string.friends_challenge)
            tap(R.string.friends_remove)
            shown(R.string.friends_empty)
        }
    }

    @Test
    fun settingsChangeASettingAndOpenAbout() {
        launch().use {
            skipOnboarding()
            tap(R.string.nav_profile)
            tap(R.string.home_settings)
            shown(R.string.settings_group_look)
            tap(R.string.settings_sound_pack_bells)
            until({ "the sound pack was not stored" }) {
                // Reads the stored settings rather than the screen, to show the choice was
                // persisted.
                runBlocking { SettingsRepository(app.settingsDataStore).settings.first().soundPack } == SoundPack.BELLS
            }
            tap(R.string.settings_about_open)
            shown(R.string.about_credits)
        }
    }

    @Test
    fun aLessonTaskIsPlayedOnTheBoardAndContinueIsTouched() {
        // A cold start on a lesson link.
        launch(link("/l/castling-2")).use {
            skipOnboarding()
            tap(R.string.lesson_next)
            shown("Castle short.")
            // the board is under the title; f1, then h1: the king castles onto its rook
            val title = compose.onAllNodes(hasText("Castle now")).fetchSemanticsNodes().minOf { it.boundsInRoot.bottom }
            // f1 is (5, 7) and h1 is (7, 7), both on the bottom row, touched king first.
            touchBoard(title, 5 to 7, 7 to 7)
            shown(R.string.lesson_step_success)
            // the column under the board scrolls to the panel's button, which is then touched
            compose.onAllNodes(hasScrollAction()).onFirst().performSemanticsAction(SemanticsActions.ScrollBy) { it(0f, 10_000f) }
            // Ten settle steps let the scroll and the new layout finish.
            repeat(10) { settle() }
            // Unlike tap, this asserts the button is on screen and clicks it by touch.
            compose.onAllNodes(hasText(text(R.string.lesson_next))).onFirst().assertIsDisplayed().performClick()
            shown(R.string.lesson_completed_title)
        }
    }

    @Test
    fun theAsymPairOpensItsPositionOnTheAnalysisBoard() {
        launch(link("/asym/12-21")).use {
            skipOnboarding()
            tap("Analyze on Lichess")
            // Drains the started-activity queue and keeps the last intent.
            val started = generateSequence { shadowOf(app).nextStartedActivity }.last()
            assertEquals(Intent.ACTION_VIEW, started.action)
            // The FEN's spaces appear as underscores in the link.
            assertTrue(started.dataString!!.endsWith(Chess960.asymmetricFen(12, 21).replace(' ', '_')))
        }
    }

    companion object {
        /**
         * Reuses OnlineRepositoryTest's server start, once for the class.
         */
        @BeforeClass @JvmStatic fun startServer() = OnlineRepositoryTest.startServer()
    }
}
