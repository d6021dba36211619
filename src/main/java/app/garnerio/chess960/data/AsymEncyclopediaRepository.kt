package app.garnerio.chess960.data

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

// Synchronous, memoized access to the bundled asym encyclopedia
// (assets/asym/asym_encyclopedia.json). Loaded once on first use; the file is
// null when the asset is missing or fails to parse.
@Singleton
class AsymEncyclopediaRepository @Inject constructor(
    @ApplicationContext private val context: Context,
) {

    /**
     * Default lazy is synchronized: the first property access, on whichever thread, reads and
     * parses the asset once.
     */
    private val file: AsymEncFile? by lazy {
        // Open and parse failures both yield null, which lazy keeps, so a failed load is never
        // retried.
        runCatching {
            context.assets.open("asym/asym_encyclopedia.json")
                .bufferedReader().use { it.readText() }
        }.mapCatching { AsymEncJson.parse(it) }.getOrNull()
    }

    /** True once the bundled encyclopedia parsed and holds at least one pair. */
    val ready: Boolean get() = file?.pairs?.isNotEmpty() == true

    /** Per-update history; empty when the encyclopedia is unavailable. */
    val history: List<AsymEncHistory> get() = file?.history ?: emptyList()

    /** Entries removed in the most recent history entry (0 if there is no history). */
    val removed: Int get() = file?.history?.lastOrNull()?.removed ?: 0

    /**
     * Unlike the lists, these stay null when the encyclopedia is unavailable.
     */
    val summary: AsymEncSummary? get() = file?.summary
    val method: AsymEncMethod? get() = file?.method
    val pairs: List<AsymEncPair> get() = file?.pairs ?: emptyList()

    /** First pair matching [w] and [b], or null. */
    fun pair(w: Int, b: Int): AsymEncPair? =
        pairs.firstOrNull { it.w == w && it.b == b }
}
