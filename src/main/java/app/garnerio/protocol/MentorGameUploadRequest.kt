package app.garnerio.protocol

import kotlinx.serialization.Serializable

/**
 * Wire format of a finished mentor game upload.
 */
@Serializable
data class MentorGameUploadRequest(
    val spNumber: Int,
    val blackSp: Int? = null,
    val movesUci: String,
    val playerColor: String,
    val result: String,
    val endReason: String? = null,
    val botLevel: Int,
    val hintsNovice: Int = 0,
    val hintsSpec: Int = 0,
    val hintsPro: Int = 0,
    val botRating: Int? = null,
)
