/*
 * Checks that InstallReferrerHandler.consumeDeferredPath hands out the link path from the install
 * referrer only once. Each test binds the referrer service with a referrer string whose link
 * parameter is URL-encoded, and expects the decoded path back. The handler keeps its consumed
 * state in a preferences file named referrer.
 */
package app.garnerio.chess960.data

import android.app.Application
import android.os.Looper
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.garnerio.stubs.StoreReferrerService
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The deferred link of a fresh install, read through the store's client from the referrer service stand-in. */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class InstallReferrerHandlerTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val handler = InstallReferrerHandler(
        app, PreferenceDataStoreFactory.create { File(app.filesDir, "referrer.preferences_pb") },
    )

    /** The service connects on the main looper, which this thread runs while the handler waits. */
    private fun consume(): String? {
        // Without idling the main looper, the connection callback would never arrive and this loop
        // would never end. getCompleted may only be read once isCompleted is true.
        val path = CoroutineScope(Dispatchers.IO).async { handler.consumeDeferredPath() }
        while (!path.isCompleted) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }
        return path.getCompleted()
    }

    @Test
    fun theReferrersLinkIsHandedOnOncePerInstall() {
        StoreReferrerService.bind(app, "utm_source=share&link=%2Fc%2Fabc")
        // %2F decodes to a slash, so link=%2Fc%2Fabc yields /c/abc. The second call returns null
        // because the link has already been consumed.
        assertEquals("/c/abc", consume())
        assertNull(consume())
    }

    @Test
    fun withoutTheStoreNothingIsConsumed() {
        // A null result before the service is bound does not mark the install as consumed, so the
        // link still comes through after binding.
        assertNull(consume())
        StoreReferrerService.bind(app, "link=%2Fsp%2F518")
        assertEquals("/sp/518", consume())
    }
}
