package app.garnerio.chess960.data

import android.content.Context
import app.garnerio.chess960.core.Constants
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * The puzzle packs: the ones bundled in assets (listed by [Constants.PACKS_MANIFEST_ASSET]) and
 * any pack file stored under filesDir/[Constants.PACKS_DIR]. Packs are read once.
 */
@Singleton
class PackStore @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    @Serializable
    data class Manifest(val packs: List<String> = emptyList(), val paths: List<PuzzlePath> = emptyList())

    @Serializable
    data class Pack(val id: String = "", val puzzles: List<Puzzle> = emptyList())

    val manifest: Manifest by lazy {
        runCatching {
            json.decodeFromString<Manifest>(context.assets.open(Constants.PACKS_MANIFEST_ASSET).bufferedReader().use { it.readText() })
        }.getOrDefault(Manifest())
    }

    /** Every puzzle of every pack, bundled packs first; a later duplicate id is dropped. */
    val puzzles: List<Puzzle> by lazy {
        val bundled = manifest.packs.map { asset -> context.assets.open(asset).bufferedReader().use { it.readText() } }
        val stored = File(context.filesDir, Constants.PACKS_DIR).listFiles { f -> f.extension == "json" }
            .orEmpty().sortedBy { it.name }.map { it.readText() }
        (bundled + stored).flatMap { json.decodeFromString<Pack>(it).puzzles }.distinctBy { it.id }
    }

    private companion object {
        val json = Json { ignoreUnknownKeys = true }
    }
}
