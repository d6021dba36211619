package app.garnerio.chess960.data

import android.content.Context
import app.garnerio.chess960.core.Constants
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONObject

/**
 * The 960-row SP balance table, loaded once from `assets/balance/sp_balance_min.csv`.
 * Rows are `sp,mbi,class,eval_cp,band,dyn,verified`. The optional fields are null
 * when a row lacks them, and [v2] stays false when no row has a band.
 */
@Singleton
class BalanceRepository @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    data class Entry(
        val sp: Int,
        val mbi: Int,
        val cls: String,   // "A" | "B" | "C" | "D"
        val evalCp: Int,
        val band: String? = null,    // v2 only
        val dyn: String? = null,     // v2 only
        val verified: Boolean? = null,
    )

    /**
     * Lazy, so the first query reads the asset on the calling thread.
     */
    private val bySp: Map<Int, Entry> by lazy { load() }

    /** True when the shipped table has all 960 rows. */
    val ready: Boolean by lazy { bySp.size == Constants.SP_COUNT }

    /** True when the table is ready and carries band data. */
    val v2: Boolean by lazy { ready && bySp.values.any { it.band != null } }

    /**
     * Any failure opening or reading the asset gives an empty map, so ready stays false and every
     * query returns null or empty. Rows that parse to null are dropped, and a duplicate SP keeps
     * its last row.
     */
    private fun load(): Map<Int, Entry> = runCatching {
        context.assets.open("balance/sp_balance_min.csv").bufferedReader().useLines { lines ->
            lines.drop(1) // header row
                .mapNotNull { line -> parse(line) }
                .associateBy { it.sp }
        }
    }.getOrDefault(emptyMap())

    private fun parse(line: String): Entry? = BalanceCsv.parseLine(line)

    /** The balance entry for an SP number, or null if the table isn't ready. */
    fun of(sp: Int): Entry? = if (ready) bySp[sp] else null

    /** The commentary text for an SP number in [lang], or null when [lang]'s pack
     *  has none for it. Only [lang]'s own pack is consulted, never another language. */
    fun commentary(sp: Int, lang: String): String? = descriptions(lang).texts[sp]

    /** True when [lang]'s commentary pack is flagged as machine-translated (`mt`).
     *  A missing pack is not machine. */
    fun commentaryIsMachine(lang: String): Boolean = descriptions(lang).machine

    private val descriptionsByLang = mutableMapOf<String, Descriptions>()

    /**
     * Guards the mutable cache. A failed or missing pack is cached as empty and never retried.
     */
    @Synchronized
    private fun descriptions(lang: String): Descriptions =
        descriptionsByLang.getOrPut(lang) { loadDescriptions(lang) }

    private fun loadDescriptions(lang: String): Descriptions =
        runCatching {
            val root = JSONObject(
                context.assets.open("balance/desc/$lang.json").bufferedReader().use { it.readText() },
            )
            // Returns from loadDescriptions itself, not only the lambda, so a pack without a
            // "texts" object yields the empty result.
            val texts = root.optJSONObject("texts") ?: return EMPTY_DESCRIPTIONS
            val map = buildMap {
                val keys = texts.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    // Keys that are not integers are skipped.
                    val sp = key.toIntOrNull() ?: continue
                    val value = texts.optString(key)
                    // Blank texts are left out, so commentary gives null for them rather than an
                    // empty string.
                    if (value.isNotBlank()) put(sp, value)
                }
            }
            // A pack without "mt" counts as not machine-translated.
            Descriptions(map, machine = root.optBoolean("mt", false))
        }.getOrDefault(EMPTY_DESCRIPTIONS)

    /** All SP numbers of a balance class ("A" | "B" | "C" | "D"), ascending.
     *  Empty until the table is ready. */
    fun byClass(cls: String): List<Int> =
        if (!ready) emptyList() else bySp.values.filter { it.cls == cls }.map { it.sp }.sorted()

    /** All SP numbers of a band ("E" | "S" | "M" | "L"), ascending.
     *  Empty unless [v2] is true. */
    fun byBand(band: String): List<Int> =
        if (!v2) emptyList() else bySp.values.filter { it.band == band }.map { it.sp }.sorted()

    /** All entries, highest mbi first, ties by ascending SP number.
     *  Empty until the table is ready. */
    fun sortedByBalance(): List<Entry> =
        if (!ready) emptyList() else bySp.values.sortedWith(
            compareByDescending<Entry> { it.mbi }.thenBy { it.sp },
        )

    private data class Descriptions(val texts: Map<Int, String>, val machine: Boolean)

    companion object {
        const val BAND_EVEN = "E"
        const val CLASS_BALANCED = "A"
        val CLASSES = listOf("A", "B", "C", "D")
        val BANDS = listOf("E", "S", "M", "L")
        val DYNAMICS = listOf("stable", "equalizing", "sharpening", "volatile")
        private val EMPTY_DESCRIPTIONS = Descriptions(emptyMap(), machine = false)
    }
}
