package app.garnerio.chess960.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Rating por "key" de tema de puzzle, guardado como columnas primitivas
 * (rating y número de intentos).
 */
@Entity(tableName = "puzzle_ratings")
data class PuzzleRatingEntity(
    @PrimaryKey val key: String,
    val rating: Int,
    val attempts: Int,
)
