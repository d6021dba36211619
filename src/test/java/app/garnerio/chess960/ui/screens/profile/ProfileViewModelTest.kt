/*
 * Checks that a failed account deletion sets the error state and never emits on deleted.
 */
package app.garnerio.chess960.ui.screens.profile

import android.app.Application
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.garnerio.chess960.data.online.OnlineRepositoryTest
import app.garnerio.chess960.ui.screens.online.OnlineKit
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class ProfileViewModelTest {
    @get:Rule val kit = OnlineKit()

    @Test
    fun aDeletionThatFailsIsShownAndNotReportedAsDone() = runBlocking<Unit> {
        withTimeout(20_000) {
            val profile = kit.keep(ProfileViewModel(kit.Player().online))
            profile.uiState.first { !it.loading && !it.error }
            // UNDISPATCHED makes collection start right away, so any emission of deleted during
            // deleteAccount would complete this job.
            val deleted = async(start = CoroutineStart.UNDISPATCHED) { profile.deleted.first() }
            // The server this player knows goes away before the request (a new one ends the test).
            OnlineRepositoryTest.stopServer()
            OnlineRepositoryTest.startServer()
            profile.deleteAccount()
            // Waiting for error with deleting cleared means the request has finished.
            profile.uiState.first { it.error && !it.deleting }
            assertFalse(deleted.isCompleted)
            // The job is cancelled so that runBlocking can return; otherwise its first() wait
            // would keep it open.
            deleted.cancel()
        }
    }
}
