package app.garnerio.chess960.ui

import androidx.lifecycle.ViewModel

import app.garnerio.chess960.data.AsymEncyclopediaRepository
import app.garnerio.chess960.data.AsymRepository
import app.garnerio.chess960.data.AsymScreenRepository
import app.garnerio.chess960.data.BalanceRepository

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlin.random.Random

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Запросы экрана выбора стартовой позиции к репозиториям баланса, рейтинга,
// энциклопедии и скрининга.
@HiltViewModel
class SetupPickerViewModel @Inject constructor(
    private val balance: BalanceRepository,
    private val asym: AsymRepository,
    private val encyclopedia: AsymEncyclopediaRepository,
    private val screening: AsymScreenRepository,
) : ViewModel() {

    /** Диспетчер для вычислений; изменяемый, чтобы его можно было подменить. */
    internal var dispatcher: CoroutineDispatcher = Dispatchers.Default

    /**
     * Unlike the suspend methods, this queries the repository directly on the caller's thread.
     */
    fun ratedPairs(limit: Int): List<AsymRepository.Entry> = asym.top(limit)

    /**
     * Getter, so every read reflects the repository's current state.
     */
    val ratedReady: Boolean get() = asym.ready

    /**
     * Случайная пара из энциклопедии, выбранная через [BalancedPairs.pick]
     * с учётом заданных [white]/[black].
     */
    suspend fun randomBalancedPair(white: Int?, black: Int?): Pair<Int, Int>? =
        withContext(dispatcher) {
            // Pairs are rebuilt as (w, b) tuples on every call; white and black may each be null,
            // and Random.Default makes repeated calls return different pairs.
            BalancedPairs.pick(
                encyclopedia.pairs.map { it.w to it.b },
                white,
                black,
                Random.Default,
            )
        }

    /** Статус пары для баннера, см. [SetupBalance.of]. */
    suspend fun status(white: Int, black: Int): SetupBalance? = withContext(dispatcher) {
        // Encyclopedia membership means a non-null lookup; all four lookups run on dispatcher, off
        // the caller's thread.
        SetupBalance.of(
            white,
            black,
            balance = balance::of,
            inEncyclopedia = { w, b -> encyclopedia.pair(w, b) != null },
            rating = asym::of,
            screening = screening::estimate,
        )
    }
}
