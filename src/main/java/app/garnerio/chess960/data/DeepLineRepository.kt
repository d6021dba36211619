package app.garnerio.chess960.data

import android.content.Context
import app.garnerio.protocol.DeepLineDto
import app.garnerio.protocol.DeepLineIndexDto
import app.garnerio.rules.line.DeepLine
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DeepLineRepository @Inject constructor(
    @ApplicationContext private val context: Context
) {
    private val index: DeepLineIndexDto? by lazy {
        // A missing or unparsable index becomes null, so setups is empty and line returns null for
        // every setup.
        runCatching {
            DeepLineIndexDto.parse(read("deepline/index.json"))
        }.getOrNull()
    }

    /** True when the index asset is packed at all. */
    val present: Boolean by lazy {
        // Only checks that the asset opens, so this stays true even when the index fails to parse.
        runCatching { context.assets.open("deepline/index.json").close() }.isSuccess
    }

    /** Setups that have a deep line packed. */
    val setups: List<Int> get() = index?.lines.orEmpty().mapNotNull { spOf(it) }

    fun has(sp: Int): Boolean = sp in setups

    /**
     * Loads and validates the deep line for one setup. Returns null if it is absent, cannot be
     * read or parsed, or fails validation.
     */
    fun line(sp: Int): DeepLine? {
        if (!has(sp)) return null
        return runCatching { DeepLineDto.parse(read("deepline/sp$sp.json")).toModel() }
            .getOrNull()?.takeIf { it.isValid }
    }

    private fun read(path: String): String =
        context.assets.open(path).bufferedReader().use { it.readText() }

    /**
     * "sp518" gives 518; ids without the prefix or with a non-numeric rest are dropped.
     */
    private fun spOf(id: String): Int? =
        if (id.startsWith("sp")) id.removePrefix("sp").toIntOrNull() else null
}
