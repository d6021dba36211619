/*
 * A JUnit rule that builds real online view models for tests. Before each test it creates a temp
 * folder, points Dispatchers.Main at a private single thread and starts the test server. After the
 * test it clears every kept view model, stops the server, restores Main and deletes the files.
 * Player builds one participant with its own preferences file, and keep registers a view model so
 * that teardown reaches it. The counter n names both the preference files and the store keys, so
 * each call gets a new one.
 */
package app.garnerio.chess960.ui.screens.online

import android.app.Application
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.garnerio.chess960.analytics.AnalyticsIdStore
import app.garnerio.chess960.analytics.AnalyticsTracker
import app.garnerio.chess960.analytics.AnalyticsUploadScheduler
import app.garnerio.chess960.core.GameHandoff
import app.garnerio.chess960.core.MusicPlayer
import app.garnerio.chess960.core.SoundPlayer
import app.garnerio.chess960.data.CharacterLinesRepository
import app.garnerio.chess960.data.CharacterRepository
import app.garnerio.chess960.data.LearnRepository
import app.garnerio.chess960.data.MorningRepository
import app.garnerio.chess960.data.SettingsRepository
import app.garnerio.chess960.data.db.RsDatabase
import app.garnerio.chess960.data.online.OnlineRepository
import app.garnerio.chess960.data.online.OnlineRepositoryTest
import app.garnerio.chess960.learn.commentary.CommentaryControllerFactory
import java.io.File
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.rules.ExternalResource
import org.junit.rules.TemporaryFolder

/**
 * The online view models as the app builds them, over the stand-in server (started the way
 * [OnlineRepositoryTest] starts it). View models run on their own main thread; [clear] ends them.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class OnlineKit : ExternalResource() {
    val app: Application get() = ApplicationProvider.getApplicationContext()
    private val tmp = TemporaryFolder()
    /**
     * This is a real thread rather than a test dispatcher, so view-model coroutines keep running
     * while the test thread is blocked in runBlocking.
     */
    private val main = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    private val vms = ViewModelStore()
    /**
     * Scope for analytics work. It runs on the IO pool, so it does not depend on the main thread.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.IO)
    /**
     * The database is lazy, so it is built only when a player first touches learn progress or
     * analytics. allowMainThreadQueries lets Room calls run on the test main thread.
     */
    private val db by lazy { Room.inMemoryDatabaseBuilder(app, RsDatabase::class.java).allowMainThreadQueries().build() }
    /**
     * A shared counter: each store() and keep() call takes the next value, so file names and store
     * keys do not repeat within a test.
     */
    private var n = 0

    override fun before() {
        tmp.create()
        Dispatchers.setMain(main)
        OnlineRepositoryTest.startServer()
    }

    override fun after() {
        // Order matters here. The view models are cleared before the server stops and before Main
        // is reset and its thread closed, so their teardown still has a running dispatcher.
        vms.clear()
        OnlineRepositoryTest.stopServer()
        Dispatchers.resetMain()
        main.close()
        tmp.delete()
    }

    /**
     * Each call creates a new DataStore file under the temp folder, for example p0 and then p1. A
     * new file means the player starts with no saved session.
     */
    fun store() = PreferenceDataStoreFactory.create { File(tmp.root, "p${n++}.preferences_pb") }

    /** Keeps [vm] in a store so that the end of the test clears it (closing its sockets). */
    fun <T : ViewModel> keep(vm: T): T {
        // The factory ignores the requested class and returns the instance that was passed in.
        // Fetching it under a unique key puts it into vms, so vms.clear() in after() reaches it.
        ViewModelProvider(vms, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <V : ViewModel> create(modelClass: Class<V>): V = vm as V
        })["vm${n++}", vm.javaClass]
        return vm
    }

    /** One player: own DataStore, so own guest session. */
    inner class Player {
        val store = store()
        val online = OnlineRepository(store)
        val settings = SettingsRepository(store)
        /**
         * This is lazy because it needs the shared database. It reads and writes this player's own
         * store.
         */
        val learn by lazy { LearnRepository(app, db.lessonProgressDao(), store, MorningRepository(app, store)) }
        val sound by lazy { SoundPlayer(app, settings) }

        /**
         * Each call builds and keeps a new game view model for gameId, which is passed in the
         * SavedStateHandle under the key gameId.
         */
        fun game(gameId: String) = keep(
            OnlineGameViewModel(
                SavedStateHandle(mapOf("gameId" to gameId)), online, settings,
                CommentaryControllerFactory(CharacterRepository(app), CharacterLinesRepository(app)), GameHandoff(),
                AnalyticsTracker(db.analyticsDao(), AnalyticsIdStore(store), settings, AnalyticsUploadScheduler(app), scope),
                sound, MusicPlayer(app, settings),
            ),
        )
    }
}
