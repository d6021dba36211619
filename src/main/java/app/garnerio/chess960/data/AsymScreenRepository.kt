package app.garnerio.chess960.data

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Прикидка перекоса пары по вшитой таблице 960×960 (ассет asym/asym_screen.bin).
 * Таблица загружается лениво; если ассет не читается или не разбирается,
 * прикидок нет (null).
 */
@Singleton
class AsymScreenRepository @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    /**
     * runCatching covers the asset read and mapCatching the parse. Either failure, including index
     * errors on a truncated file, leaves the table null and every estimate null.
     */
    private val table: AsymScreen? by lazy {
        runCatching {
            context.assets.open("asym/asym_screen.bin").use { it.readBytes() }
        }.mapCatching(AsymScreen::parse).getOrNull()
    }

    /** Прикидка пары или null — см. [AsymScreen]. */
    fun estimate(w: Int, b: Int): AsymScreen.Estimate? = table?.estimate(w, b)
}
