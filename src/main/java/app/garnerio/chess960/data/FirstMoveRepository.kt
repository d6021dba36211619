package app.garnerio.chess960.data

import android.content.Context
import app.garnerio.rules.BestMoveTrainer
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Leest de op het apparaat gebackte 1e-zetstellingen uit `assets/firstmove/first_moves.json`
 * (offline, geen netwerk). Het bestand wordt één keer gelezen en JSON-geparsd (zie
 * [FirstMoveJson]).
 */
@Singleton
class FirstMoveRepository @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    /** Lui gelezen en slechts eenmaal geparsd; `null` bij ontbreken of onleesbaar. */
    private val file: FirstMoveFile? by lazy {
        // A missing asset or read error (runCatching) and a parse error (mapCatching) all end as
        // null. Lazy caches that null, so the asset is never retried and the accessors fall back
        // to empty or 0.
        runCatching {
            // use closes the reader even when readText throws.
            context.assets.open("firstmove/first_moves.json").bufferedReader().use { it.readText() }
        }.mapCatching { FirstMoveJson.parse(it) }.getOrNull()
    }

    /** `true` als het bestand `complete` is en standpunten bevat. */
    val ready: Boolean
        get() = file?.let { it.complete && !it.positions.isNullOrEmpty() } == true

    /** `true` if the file is bundled in the assets (even when it is not complete yet). */
    val present: Boolean by lazy {
        // This only checks that the asset opens, so it can be true while parsing failed and ready
        // is false.
        runCatching { context.assets.open("firstmove/first_moves.json").close(); true }
            .getOrDefault(false)
    }

    /** De bakklare standpuntnummers (lege lijst als nog niets gebackt is). */
    val positions: List<Int>
        get() = file?.positions?.map { it.sp } ?: emptyList()

    /** De kandidaten voor standpunt [sp] als `BestMoveTrainer`-[BestMoveTrainer.Candidate]s.
     *  Leeg als [sp] ontbreekt. */
    fun candidates(sp: Int): List<BestMoveTrainer.Candidate> =
        file?.positions?.firstOrNull { it.sp == sp }?.moves.orEmpty()
            .map {
                // san is the first token of line: "Nf3 d5 g3" gives "Nf3". A line without a space
                // is used whole.
                BestMoveTrainer.Candidate(
                    uci = it.uci,
                    san = it.line.substringBefore(' '),
                    cp = it.cp,
                    lineSan = it.line,
                )
            }

    /** De diepte waarmee standpunt [sp] is gebackt (0 als het ontbreekt). */
    fun depth(sp: Int): Int = file?.positions?.firstOrNull { it.sp == sp }?.depth ?: 0

    /** Het aantal nodes uit het bestand (0 zonder bestand). */
    val nodes: Long get() = file?.nodes ?: 0L

    /** Versie van de gebruikte motor (leeg zonder bestand). */
    val engine: String get() = file?.engine.orEmpty()
}
