package app.garnerio.chess960

import android.app.Application
import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration
import androidx.work.ExistingWorkPolicy
import app.garnerio.chess960.analytics.AnalyticsLifecycleObserver
import app.garnerio.chess960.core.MusicPlayer
import app.garnerio.chess960.core.SoundPlayer
import app.garnerio.chess960.data.SettingsRepository
import app.garnerio.chess960.data.course.CourseReminderScheduler
import app.garnerio.chess960.push.CallPushRepository
import app.garnerio.chess960.push.PushPlatform
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@HiltAndroidApp(Application::class)
class GarneRioApp : Hilt_GarneRioApp(), Configuration.Provider {

    @Inject lateinit var workerFactory: HiltWorkerFactory

    @Inject lateinit var analyticsLifecycle: AnalyticsLifecycleObserver

    @Inject lateinit var soundPlayer: SoundPlayer

    @Inject lateinit var musicPlayer: MusicPlayer

    @Inject lateinit var callPush: CallPushRepository

    @Inject lateinit var settingsRepository: SettingsRepository

    @Inject lateinit var courseReminders: CourseReminderScheduler

    /**
     * Workers are built by the Hilt factory so they can receive injected dependencies.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setWorkerFactory(workerFactory)
            .build()

    override fun onCreate() {
        super.onCreate()
        analyticsLifecycle.register()
        soundPlayer.register()
        musicPlayer.register()
        PushPlatform.init(this)
        // SupervisorJob keeps a failure in one launched job from cancelling the other, and both
        // run off the main thread.
        val io = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        io.launch {
            callPush.sync()
        }
        // Seeds the sound volume depending on whether this is a fresh install.
        io.launch {
            settingsRepository.seedSoundVolume(isFreshInstall())
        }
        // The course reminder as set (on by default) is queued; one already queued is kept.
        io.launch {
            val s = settingsRepository.settings.first()
            courseReminders.schedule(s.courseReminderEnabled, s.courseReminderMinute, ExistingWorkPolicy.KEEP)
        }
    }

    /**
     * True when the package has never been updated since it was installed
     * (first install time equals last update time). False if the package
     * info can't be read.
     */
    private fun isFreshInstall(): Boolean = runCatching {
        // Any failure here, such as the package not being found, falls back to false, so seeding
        // treats it as not a fresh install.
        val info = packageManager.getPackageInfo(packageName, 0)
        info.firstInstallTime == info.lastUpdateTime
    }.getOrDefault(false)
}
