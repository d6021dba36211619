/*
 * Hosts the app's Compose UI and gathers deep links from three sources (the launch intent, later
 * intents and a deferred install-referrer path) into one observable value that MainContent
 * receives with the activity. Settings are read as a flow and handed down as composition locals,
 * so screens react to changes without the values being passed through parameters. Reminder taps
 * are counted both on launch and on each new intent.
 */
package app.garnerio.chess960

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import app.garnerio.chess960.analytics.AnalyticsTracker
import app.garnerio.chess960.core.SoundPlayer
import app.garnerio.chess960.data.GameSettings
import app.garnerio.chess960.data.InstallReferrerHandler
import app.garnerio.chess960.data.SettingsRepository
import app.garnerio.chess960.ui.DeepLinkRouter
import app.garnerio.chess960.ui.LocalWindowSizeClass
import app.garnerio.chess960.ui.components.LocalBoardTheme
import app.garnerio.chess960.ui.components.LocalKingHighlight
import app.garnerio.chess960.ui.components.LocalLastMoveArrow
import app.garnerio.chess960.ui.components.LocalMoveNotation
import app.garnerio.chess960.ui.components.LocalReduceAnimations
import app.garnerio.chess960.ui.components.LocalUiSounds
import app.garnerio.chess960.ui.components.UiSounds
import app.garnerio.chess960.ui.update.UpdateViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    @Inject lateinit var analyticsTracker: AnalyticsTracker

    @Inject lateinit var installReferrerHandler: InstallReferrerHandler

    @Inject lateinit var settingsRepository: SettingsRepository

    @Inject lateinit var soundPlayer: SoundPlayer

    private val updateViewModel: UpdateViewModel by viewModels()

    /**
     * Latest deep link path waiting to be routed; null means none. Each source overwrites it, so
     * the last one written wins.
     */
    internal val pendingDeepLink = MutableStateFlow<String?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // On launch the path goes through coldStartPath, whereas onNewIntent stores pathWithQuery
        // as is.
        pendingDeepLink.value =
            DeepLinkRouter.coldStartPath(DeepLinkRouter.pathWithQuery(
                intent?.data?.path,
                intent?.data?.query,
            ))
        trackReminderOpen(intent)

        lifecycleScope.launch {
            // Runs after the launch intent has been read, so a non-null deferred path replaces any
            // cold-start link; a null result leaves it untouched.
            installReferrerHandler.consumeDeferredPath()?.let { pendingDeepLink.value = it }
        }

        updateViewModel.checkOnStart()

        // Built once outside setContent, so recomposition reuses the same instance bound to
        // soundPlayer.
        val uiSounds = UiSounds(soundPlayer::uiTap, soundPlayer::uiSelect)
        setContent {
            // Default GameSettings are shown until the repository emits its first value.
            val settings by settingsRepository.settings.collectAsStateWithLifecycle(
                initialValue = GameSettings(),
            )
            CompositionLocalProvider(
                LocalWindowSizeClass provides calculateWindowSizeClass(this),
                LocalKingHighlight provides settings.kingHighlight,
                LocalLastMoveArrow provides settings.lastMoveArrow,
                LocalMoveNotation provides settings.moveNotation,
                LocalBoardTheme provides settings.boardTheme,
                LocalReduceAnimations provides settings.reduceAnimations,
                LocalUiSounds provides uiSounds,
            ) {
                MainContent(settings, this)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        updateViewModel.onResumed()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later reads of intent see this one rather than the launch
        // intent.
        setIntent(intent)
        // Only a non-null path is written, so an intent without a link keeps any pending one.
        DeepLinkRouter.pathWithQuery(intent.data?.path, intent.data?.query)?.let {
            pendingDeepLink.value = it
        }
        trackReminderOpen(intent)
    }

    private fun trackReminderOpen(intent: Intent?) {
        // A missing extra reads as false, so only intents explicitly marked as coming from the
        // course reminder are tracked.
        if (intent?.getBooleanExtra("rs.from_course_reminder", false) == true) {
            analyticsTracker.track("reminder_opened")
        }
    }
}
