/*
 * Declares the Room database over twelve entity tables at schema version 12, with one abstract DAO
 * getter per data area that Room's generated subclass implements.
 */
package app.garnerio.chess960.data.db

import androidx.room.Database
import androidx.room.RoomDatabase

/**
 * Version 12 matches the last step in RsMigrations (11 to 12), so any entity change needs a higher
 * version plus a matching Migration.
 */
@Database(
    entities = [
        LessonProgressEntity::class,
        PuzzleAttemptEntity::class,
        DailyPuzzleEntity::class,
        PuzzleRatingEntity::class,
        AnalyticsQueue::class,
        PersonalDay::class,
        PersonalScreen::class,
        FlowStateEntity::class,
        FlowSession::class,
        FlowSeen::class,
        MentorGameEntity::class,
        CourseDayEntity::class,
    ],
    version = 12,
    exportSchema = true,
)
abstract class RsDatabase : RoomDatabase() {
    abstract fun lessonProgressDao(): LessonProgressDao
    abstract fun puzzleDao(): PuzzleDao
    abstract fun analyticsDao(): AnalyticsDao
    abstract fun personalStatsDao(): PersonalStatsDao

    abstract fun flowDao(): FlowDao

    abstract fun mentorGameDao(): MentorGameDao

    abstract fun courseDao(): CourseDao
}
