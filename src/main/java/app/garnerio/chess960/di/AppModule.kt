/*
 * Supplies app-wide objects for Hilt: the settings DataStore, the Room database with its migration
 * chain, and a supervised IO coroutine scope for analytics. Each DAO is taken from the single
 * database instance, so every consumer works against the same database and sees the same data.
 */
package app.garnerio.chess960.di

import android.content.Context

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.room.Room

import app.garnerio.chess960.data.db.AnalyticsDao
import app.garnerio.chess960.data.db.CourseDao
import app.garnerio.chess960.data.db.FlowDao
import app.garnerio.chess960.data.db.LessonProgressDao
import app.garnerio.chess960.data.db.MentorGameDao
import app.garnerio.chess960.data.db.PersonalStatsDao
import app.garnerio.chess960.data.db.PuzzleDao
import app.garnerio.chess960.data.db.RsDatabase
import app.garnerio.chess960.data.db.RsMigrations

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

@Module
@InstallIn(SingletonComponent::class)
object AppModule {
    /**
     * Kept as a singleton because DataStore allows only one active instance per file in a process.
     */
    @Provides
    @Singleton
    fun provideSettingsDataStore(@ApplicationContext context: Context): DataStore<Preferences> = context.settingsDataStore

    /**
     * Migrations run in order from the stored version. For example, a database at version 5 runs
     * MIGRATION_5_6 and then each later step through MIGRATION_11_12. A gap in this chain would
     * make Room fail when it opens an older database.
     */
    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): RsDatabase =
        Room.databaseBuilder(context, RsDatabase::class.java, "royal-shuffle.db")
            .addMigrations(
                RsMigrations.MIGRATION_1_2,
                RsMigrations.MIGRATION_2_3,
                RsMigrations.MIGRATION_3_4,
                RsMigrations.MIGRATION_4_5,
                RsMigrations.MIGRATION_5_6,
                RsMigrations.MIGRATION_6_7,
                RsMigrations.MIGRATION_7_8,
                RsMigrations.MIGRATION_8_9,
                RsMigrations.MIGRATION_9_10,
                RsMigrations.MIGRATION_10_11,
                RsMigrations.MIGRATION_11_12,
            )
            .build()

    /**
     * The DAO providers are unscoped, so each injection calls the accessor again. They all depend
     * on the one singleton RsDatabase, so no provider opens a second database.
     */
    @Provides
    fun provideLessonProgressDao(db: RsDatabase): LessonProgressDao = db.lessonProgressDao()

    @Provides
    fun providePuzzleDao(db: RsDatabase): PuzzleDao = db.puzzleDao()

    @Provides
    fun provideCourseDao(db: RsDatabase): CourseDao = db.courseDao()

    @Provides
    fun provideAnalyticsDao(db: RsDatabase): AnalyticsDao = db.analyticsDao()

    @Provides
    fun providePersonalStatsDao(db: RsDatabase): PersonalStatsDao = db.personalStatsDao()

    @Provides
    fun provideMentorGameDao(db: RsDatabase): MentorGameDao = db.mentorGameDao()

    @Provides
    fun provideFlowDao(db: RsDatabase): FlowDao = db.flowDao()

    /** Process-wide scope for analytics work on the IO dispatcher; one failing child doesn't cancel the rest. */
    @Provides
    @Singleton
    fun provideAnalyticsScope(): CoroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.IO)
}
