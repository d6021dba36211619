package app.garnerio.chess960.data.db

import androidx.room.migration.Migration

/**
 * Migraciones de esquema de la base de datos Room.
 */
object RsMigrations {
    /** v1 -> v2: tablas `puzzle_attempts`, `daily_puzzle` y `puzzle_ratings`. */
    val MIGRATION_1_2 = object : Migration(1, 2) {
        override fun migrate(db: androidx.sqlite.db.SupportSQLiteDatabase) {
            // IF NOT EXISTS skips creation when a table with this name already exists, so its
            // columns are not rechecked here.
            db.execSQL("CREATE TABLE IF NOT EXISTS `puzzle_attempts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `puzzleId` TEXT NOT NULL, `solved` INTEGER NOT NULL, `atMs` INTEGER NOT NULL)")
            // epochDay is the primary key, so each day can hold only one row.
            db.execSQL("CREATE TABLE IF NOT EXISTS `daily_puzzle` (`epochDay` INTEGER NOT NULL, `puzzleId` TEXT NOT NULL, `solved` INTEGER NOT NULL, PRIMARY KEY(`epochDay`))")
            // These columns must match PuzzleRatingEntity exactly in name, type, NOT NULL and
            // primary key. Room checks the migrated table against the entity and fails if they
            // differ.
            db.execSQL("CREATE TABLE IF NOT EXISTS `puzzle_ratings` (`key` TEXT NOT NULL, `rating` INTEGER NOT NULL, `attempts` INTEGER NOT NULL, PRIMARY KEY(`key`))")
        }
    }

    /** v2 -> v3: una fila por día de curso completado (`course_days`). */
    val MIGRATION_2_3 = object : Migration(2, 3) {
        override fun migrate(db: androidx.sqlite.db.SupportSQLiteDatabase) {
            db.execSQL("CREATE TABLE IF NOT EXISTS `course_days` (`day` INTEGER NOT NULL, `completedAt` INTEGER NOT NULL, PRIMARY KEY(`day`))")
        }
    }

    /** v3 -> v4: cola de analítica. */
    val MIGRATION_3_4 = object : Migration(3, 4) {
        override fun migrate(db: androidx.sqlite.db.SupportSQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS `analytics_queue` (`id` INTEGER PRIMARY KEY " +
                    "AUTOINCREMENT NOT NULL, `kind` TEXT NOT NULL, `payload` TEXT NOT NULL, " +
                    "`createdAt` INTEGER NOT NULL)",
            )
        }
    }

    /** v4 -> v5: estadísticas personales — tiempo en la app por día y por
     * pantalla. */
    val MIGRATION_4_5 = object : Migration(4, 5) {
        override fun migrate(db: androidx.sqlite.db.SupportSQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS `personal_day` (`epochDay` INTEGER NOT NULL, " +
                    "`foregroundMs` INTEGER NOT NULL, PRIMARY KEY(`epochDay`))",
            )
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS `personal_screen` (`screen` TEXT NOT NULL, " +
                    "`totalMs` INTEGER NOT NULL, PRIMARY KEY(`screen`))",
            )
        }
    }

    /** v5 -> v6: histórico de partidas contra el mentor (`mentor_games`). */
    val MIGRATION_5_6 = object : Migration(5, 6) {
        override fun migrate(db: androidx.sqlite.db.SupportSQLiteDatabase) {
            // With AUTOINCREMENT, SQLite never reuses the id of a deleted game.
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS `mentor_games` (" +
                    "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`level` INTEGER NOT NULL, `characterId` TEXT NOT NULL, " +
                    "`sp` INTEGER NOT NULL, `playerColor` TEXT NOT NULL, " +
                    "`result` TEXT NOT NULL, " +
                    "`hintsNovice` INTEGER NOT NULL, `hintsSpec` INTEGER NOT NULL, " +
                    "`hintsPro` INTEGER NOT NULL, `durationMs` INTEGER NOT NULL, " +
                    "`movesUci` TEXT NOT NULL, " +
                    "`playedAt` INTEGER NOT NULL)",
            )
        }
    }

    /** v6 -> v7: tablas del modo Flow (`flow_state`, `flow_seen` y
     * `flow_sessions`). */
    val MIGRATION_6_7 = object : Migration(6, 7) {
        override fun migrate(db: androidx.sqlite.db.SupportSQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS `flow_state` (" +
                    "`id` INTEGER NOT NULL, " +
                    "`rating` INTEGER NOT NULL, `bestRating` INTEGER NOT NULL, " +
                    "`windowPos` INTEGER NOT NULL, `windowGroups` TEXT NOT NULL, " +
                    "`streakGroup` TEXT NOT NULL, `streakLen` INTEGER NOT NULL, " +
                    "`sinceComfort` INTEGER NOT NULL, `failStreak` INTEGER NOT NULL, " +
                    "`totalSolved` INTEGER NOT NULL, `bestStreak` INTEGER NOT NULL, " +
                    "PRIMARY KEY(`id`))",
            )
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS `flow_seen` (" +
                    "`puzzleId` TEXT NOT NULL, `atMs` INTEGER NOT NULL, " +
                    "PRIMARY KEY(`puzzleId`))",
            )
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS `flow_sessions` (" +
                    "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`startedAt` INTEGER NOT NULL, `durationMs` INTEGER NOT NULL, " +
                    "`solved` INTEGER NOT NULL, `failed` INTEGER NOT NULL, " +
                    "`skipped` INTEGER NOT NULL, `ratingDelta` INTEGER NOT NULL, " +
                    "`peakRating` INTEGER NOT NULL, `bestStreak` INTEGER NOT NULL)",
            )
        }
    }

    /** v7 -> v8: índice por `atMs` en flow_seen. */
    val MIGRATION_7_8 = object : Migration(7, 8) {
        override fun migrate(db: androidx.sqlite.db.SupportSQLiteDatabase) {
            // The name follows Room's index_<table>_<column> pattern. Room compares index names
            // when it validates the schema, so renaming the index breaks that check.
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_flow_seen_atMs` ON `flow_seen` (`atMs`)")
        }
    }

    /** v8 -> v9: columna `undos` en mentor_games. Default 0: las partidas
     * viejas no tienen el dato. */
    val MIGRATION_8_9 = object : Migration(8, 9) {
        override fun migrate(db: androidx.sqlite.db.SupportSQLiteDatabase) {
            // SQLite rejects ADD COLUMN ... NOT NULL without a default, and existing rows take 0.
            db.execSQL(
                "ALTER TABLE `mentor_games` ADD COLUMN `undos` INTEGER NOT NULL DEFAULT 0",
            )
        }
    }

    /** v9 -> v10: columna `postHints` en mentor_games. Default 0: las
     * partidas viejas no tienen el dato. */
    val MIGRATION_9_10 = object : Migration(9, 10) {
        override fun migrate(db: androidx.sqlite.db.SupportSQLiteDatabase) {
            db.execSQL(
                "ALTER TABLE `mentor_games` ADD COLUMN `postHints` INTEGER NOT NULL DEFAULT 0",
            )
        }
    }

    /** v10 -> v11: columna nullable `serverGameId` en mentor_games. */
    val MIGRATION_10_11 = object : Migration(10, 11) {
        override fun migrate(db: androidx.sqlite.db.SupportSQLiteDatabase) {
            // Nullable with no default, so every existing row reads NULL.
            db.execSQL(
                "ALTER TABLE `mentor_games` ADD COLUMN `serverGameId` TEXT",
            )
        }
    }

    /** v11 -> v12: columnas `rating`, `ratingAvg` y `adaptive` en
     * mentor_games. Las partidas viejas se rellenan con
     * `rating = ratingAvg = 400 + 200*level`; `adaptive` queda en 0.
     *
     * SQLite no permite un solo ALTER TABLE con más de una columna: cada
     * ADD COLUMN es su propio statement. */
    val MIGRATION_11_12 = object : Migration(11, 12) {
        override fun migrate(db: androidx.sqlite.db.SupportSQLiteDatabase) {
            // Each column is NOT NULL, so SQLite requires a DEFAULT here to fill existing rows.
            db.execSQL("ALTER TABLE `mentor_games` ADD COLUMN `rating` INTEGER NOT NULL DEFAULT 0")
            db.execSQL("ALTER TABLE `mentor_games` ADD COLUMN `ratingAvg` INTEGER NOT NULL DEFAULT 0")
            db.execSQL("ALTER TABLE `mentor_games` ADD COLUMN `adaptive` INTEGER NOT NULL DEFAULT 0")
            // Runs after all three ADD COLUMN statements because it reads and writes the new
            // columns. The WHERE clause affects only rows still holding the default 0. For
            // example, level 3 gives 400 + 200*3 = 1000 for both columns, and level 0 gives 400.
            db.execSQL(
                "UPDATE `mentor_games` SET `rating` = 400 + 200 * `level`, " +
                    "`ratingAvg` = 400 + 200 * `level` WHERE `rating` = 0",
            )
        }
    }
}
