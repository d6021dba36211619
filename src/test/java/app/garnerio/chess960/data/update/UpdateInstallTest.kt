/*
 * Runs the sideload update path against a local GameServer whose manifest announces version 70 and
 * serves a temporary APK file holding known text. The test fetches the manifest through
 * UpdateRepository and then drives ApkUpdateInstaller.download, whose flow reports the outcome as
 * its last element. A wrong expected digest must leave no file in the cache and start no activity.
 * The manifest's own digest must store the bytes and launch a view intent for them. Robolectric's
 * shadow application records started activities, so both launch checks go through it.
 */
package app.garnerio.chess960.data.update

import android.app.Application
import android.content.Intent
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.garnerio.chess960.core.Constants
import app.garnerio.stubs.gameserver.GameServer
import app.garnerio.stubs.gameserver.UpdateConfig
import java.io.File
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The sideload update against the stand-in's manifest and APK. */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class UpdateInstallTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val updates = UpdateRepository(PreferenceDataStoreFactory.create { File(app.filesDir, "update.preferences_pb") })
    private val installer = ApkUpdateInstaller(app)

    @Test
    fun onlyTheManifestsMatchingApkIsInstalled() = runBlocking {
        // The !! fails the test outright if no manifest comes back.
        val manifest = updates.fetchManifest()!!
        val apk = File(app.cacheDir, Constants.UPDATE_APK_NAME)
        // Only the last flow element is compared; any earlier progress items are ignored.
        assertEquals(UpdateDownload.Failed(UpdateError.CHECKSUM), installer.download(manifest.apkUrl, "0".repeat(64)).toList().last())
        // A checksum failure leaves neither the APK file nor a started install activity behind.
        assertFalse(apk.exists())
        assertNull(shadowOf(app).nextStartedActivity)

        assertEquals(UpdateDownload.Done, installer.download(manifest.apkUrl, manifest.apkSha256).toList().last())
        // Matches the text written in startServer, so the served bytes were stored under
        // UPDATE_APK_NAME in cacheDir.
        assertEquals("apk bytes", apk.readText())
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to Constants.APK_MIME_TYPE, install.action to install.type)
        // The APK is handed over through a content URI, not a file path.
        assertEquals("content", install.data?.scheme)
    }

    companion object {
        private lateinit var server: GameServer

        @BeforeClass @JvmStatic
        fun startServer() {
            // deleteOnExit removes the temporary APK when the JVM exits.
            val apk = File.createTempFile("update", ".apk").apply { writeText("apk bytes"); deleteOnExit() }
            server = GameServer(update = UpdateConfig(versionCode = 70, versionName = "1.0.0-rc70", apk = apk)).start()
            System.setProperty("garnerio.server", server.url)
        }

        @AfterClass @JvmStatic
        fun stopServer() {
            server.stop()
            System.clearProperty("garnerio.server")
        }
    }
}
