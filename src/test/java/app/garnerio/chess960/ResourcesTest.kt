package app.garnerio.chess960

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The app's resources come from the aapt2-linked table with the ids of the committed R.java. */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class ResourcesTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun committedIdsResolve() {
        assertEquals(0x7f110045, R.string.app_name)
        assertEquals("Chess960", app.getString(0x7f110045))
        assertEquals("style/Theme_GarneRio", app.resources.getResourceTypeName(0x7f12012f) + "/" + app.resources.getResourceEntryName(0x7f12012f))
    }
}
