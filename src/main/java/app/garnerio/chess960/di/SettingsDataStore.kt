package app.garnerio.chess960.di

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/** The one preferences file the app shares (settings, session, streaks, morning, learn). */
val Context.settingsDataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")
