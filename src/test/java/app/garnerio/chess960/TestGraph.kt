package app.garnerio.chess960

import android.app.Application
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.garnerio.chess960.analytics.AnalyticsIdStore
import app.garnerio.chess960.analytics.AnalyticsTracker
import app.garnerio.chess960.analytics.AnalyticsUploadScheduler
import app.garnerio.chess960.data.SettingsRepository
import app.garnerio.chess960.data.db.RsDatabase
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * What most tests build as the app's Hilt modules do: Room in memory, one preferences DataStore
 * named [name], the settings over it and the analytics tracker over both. A test class extends it.
 */
open class TestGraph(name: String) {
    val app: Application = ApplicationProvider.getApplicationContext()
    val db: RsDatabase = Room.inMemoryDatabaseBuilder(app, RsDatabase::class.java).allowMainThreadQueries().build()
    val store: DataStore<Preferences> = PreferenceDataStoreFactory.create { File(app.filesDir, "$name.preferences_pb") }
    val settings = SettingsRepository(store)
    val ids = AnalyticsIdStore(store)
    /** The tracker's scope: a test joins its children to wait for the queued events. */
    val scope = CoroutineScope(Job() + Dispatchers.IO)
    val tracker = AnalyticsTracker(db.analyticsDao(), ids, settings, AnalyticsUploadScheduler(app), scope)
}

