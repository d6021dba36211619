package app.garnerio.chess960.ui

import androidx.lifecycle.ViewModel
import app.garnerio.chess960.core.Constants
import app.garnerio.chess960.data.BalanceRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.random.Random

/**
 * Opening-balance data: a result for any base, the bases sorted by balance,
 * per-language commentary and random base selection.
 */
@HiltViewModel
class BalanceViewModel @Inject constructor(
    private val repository: BalanceRepository,
) : ViewModel() {

    /** Whether the dataset is loaded. */
    val ready: Boolean get() = repository.ready
    /** Whether the loaded dataset is the v2 format. */
    val v2: Boolean get() = repository.v2
    fun of(sp: Int): BalanceRepository.Entry? = repository.of(sp)
    fun sortedByBalance(): List<BalanceRepository.Entry> = repository.sortedByBalance()
    fun commentary(sp: Int, lang: String): String? = repository.commentary(sp, lang)
    /** Whether the commentary for [lang] is a machine translation. */
    fun commentaryIsMachine(lang: String): Boolean = repository.commentaryIsMachine(lang)

    /**
     * Random base: a class A base if [balancedOnly], otherwise any of the 960.
     * When no class A base is available, any base is picked at random.
     */
    fun randomSp(balancedOnly: Boolean): Int {
        if (balancedOnly) {
            val pool = repository.byClass("A")
            // nextInt(size) gives 0 to size - 1, so any index is valid; an empty pool would throw,
            // hence the check.
            if (pool.isNotEmpty()) return pool[Random.nextInt(pool.size)]
        }
        // Bases are numbered 0 to 959; nextInt(960) never returns 960.
        return Random.nextInt(Constants.SP_COUNT)
    }
}
