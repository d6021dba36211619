package app.garnerio.chess960.data

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Реестр перекоса расстановок, читаемый из ассета asym/asym_rating_min.csv.
 * Первая строка файла — заголовок; строки, которые не разбираются, пропускаются.
 * Если ассет не открылся или не прочитался, реестр пуст.
 */
@Singleton
class AsymRepository @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    /**
     * Loaded on first access to ready, top or of. The default lazy lock keeps concurrent first
     * callers from reading the asset twice.
     */
    private val entries: List<Entry> by lazy { load() }

    /** Каталог перекоса есть в сборке и не пуст. */
    val ready: Boolean by lazy { entries.isNotEmpty() }

    /** Первые [limit] записей в порядке файла. */
    fun top(limit: Int): List<Entry> = entries.take(limit)

    /** Запись конкретной расстановки или null, если её нет в каталоге. */
    fun of(w: Int, b: Int): Entry? =
        entries.firstOrNull { it.w == w && it.b == b }

    /**
     * Any failure, including a missing asset, yields an empty list, so ready becomes false instead
     * of throwing.
     */
    private fun load(): List<Entry> = runCatching {
        // toList must run inside useLines, because the reader closes when the block returns.
        context.assets.open("asym/asym_rating_min.csv").bufferedReader().useLines { seq ->
            seq.drop(1).mapNotNull(AsymCsv::parseLine).toList()
        }
    }.getOrDefault(emptyList())

    data class Entry(
        /** Позиция в реестре. */
        val rank: Int,
        val w: Int,
        val b: Int,
        val stage: Int,
        /** Сдвиг в сантипешках. */
        val cp: Int,
        val side: String,
        val band: String,
    )

}
