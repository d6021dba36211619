package app.garnerio.chess960

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith

/** The manifest's Application is built by Hilt: its members are injected before onCreate runs. */
@RunWith(AndroidJUnit4::class)
class GarneRioAppTest {
    @Test
    fun startsWithInjectedMembersAndHiltWorkers() {
        val app = ApplicationProvider.getApplicationContext<GarneRioApp>()
        assertNotNull(app.settingsRepository)
        assertNotNull(app.workManagerConfiguration.workerFactory)
    }
}
