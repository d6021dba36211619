package app.garnerio.chess960.data.analysis

import android.content.Context
import app.garnerio.chess960.engine.analysis.GameAnalyzer
import app.garnerio.protocol.GameReviewDto
import app.garnerio.protocol.ReviewCodec
import app.garnerio.rules.GameState
import app.garnerio.rules.review.GameAnalysis
import app.garnerio.rules.review.GameReviewer
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.security.MessageDigest
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.json.Json

/**
 * Orchestrates a post-game review: computes it on-device ([GameAnalyzer]),
 * assigns it a [reviewId], and caches it under that id so reopening a game
 * does not analyze it again.
 */
@Singleton
class AnalysisRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val analyzer: GameAnalyzer,
) {
    /**
     * Created on first use; later calls reuse the same directory.
     */
    private val dir: File by lazy { File(context.filesDir, "analysis").apply { mkdirs() } }

    /**
     * The `reviewId`: the first 16 bytes of SHA-256 over
     * `startFen + "|" + movesUci.join(" ")`, as lowercase hex.
     */
    fun reviewId(startFen: String, movesUci: List<String>): String {
        // e.g. "<fen>|e2e4 e7e5"; with no moves the payload ends in "|".
        val payload = "$startFen|${movesUci.joinToString(" ")}"
        val digest = MessageDigest.getInstance("SHA-256").digest(payload.encodeToByteArray())
        // e.g. byte 0x0a: 10 + 256 = 266, hex "10a", kept as "0a".
        return digest.take(ID_BYTES).joinToString("") { b ->
            // Adding 256 forces three hex digits; dropping the first leaves a zero-padded byte.
            ((b.toInt() and 0xff) + 256).toString(16).substring(1)
        }
    }

    /**
     * The full review for the game ending in [finalState]. Cache-first;
     * otherwise [GameAnalyzer.analyze] runs and the result is persisted.
     */
    suspend fun review(
        finalState: GameState,
        sp: Int = -1,
        onProgress: (Float) -> Unit = {},
    ): GameAnalysis {
        val moves = movesOf(finalState)
        // The id covers only the start position and moves; sp is not part of it, so a cached
        // review is returned whatever sp is passed.
        val id = reviewId(rootFen(finalState), moves)
        // A cache hit still reports progress 1f, so callers waiting for completion finish without
        // the analyzer running.
        cached(id)?.let { onProgress(1f); return it }
        val analysis = analyzer.analyze(finalState, sp, onProgress)
        store(id, analysis)
        return analysis
    }

    /** The cache file for the review with the given id. */
    fun cachedFile(id: String): File = File(dir, "$id.json")

    private fun cached(id: String): GameAnalysis? {
        val file = cachedFile(id)
        if (!file.exists()) return null
        return try {
            val dto = json.decodeFromString(GameReviewDto.serializer(), file.readText())
            // Any version other than 1 counts as a miss; the fresh analysis then overwrites that
            // file.
            if (dto.version != 1) null else ReviewCodec.fromDto(dto)
        } catch (e: Exception) {
            null // a corrupt/old cache entry just triggers a fresh analysis
        }
    }

    private fun store(id: String, analysis: GameAnalysis) {
        try {
            cachedFile(id).writeText(json.encodeToString(GameReviewDto.serializer(), ReviewCodec.toDto(id, analysis)))
        } catch (e: Exception) {
            // Cache is best-effort — the review is returned regardless.
        }
    }

    /**
     * drop(1) skips the root state, which has no move leading to it; states with a null lastMove
     * are left out too.
     */
    private fun movesOf(finalState: GameState): List<String> =
        GameReviewer.chain(finalState).drop(1).mapNotNull { it.lastMove?.toUci() }

    private fun rootFen(finalState: GameState): String =
        GameReviewer.chain(finalState).first().toFen()

    private companion object {
        /** Number of digest bytes that form the id (32 hex chars). */
        const val ID_BYTES = 16
        val json = Json { ignoreUnknownKeys = true }
    }
}
