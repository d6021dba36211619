package app.garnerio.chess960.ui

import app.garnerio.chess960.data.AsymRepository
import app.garnerio.chess960.data.AsymScreen
import app.garnerio.chess960.data.BalanceRepository

/**
 * Что показывать о стартовой позиции при выборе настройки: баланс симметричного
 * сетапа, отметка «по энциклопедии», рейтинг асимметричной пары, предварительная
 * оценка по скринингу — или «не знаем».
 */
sealed interface SetupBalance {
    /** Симметричная позиция, найденная в [BalanceRepository]. */
    data class Setup(val entry: BalanceRepository.Entry) : SetupBalance

    /** Асимметричная пара есть в энциклопедии. */
    data object Encyclopedia : SetupBalance

    /** Рейтинг асимметричной пары из [AsymRepository]. */
    data class Rating(val entry: AsymRepository.Entry) : SetupBalance

    /** Предварительная оценка асимметричной пары по скринингу. */
    data class Preliminary(val estimate: AsymScreen.Estimate) : SetupBalance

    /** Асимметричная пара не найдена ни в одном из источников. */
    data object Unknown : SetupBalance

    companion object {
        /**
         * Для симметричных позиций — только [balance] (null, если записи нет).
         * Для несимметричных — энциклопедия → рейтинг → скрининг → [Unknown].
         */
        fun of(
            white: Int,
            black: Int,
            balance: (Int) -> BalanceRepository.Entry?,
            inEncyclopedia: (Int, Int) -> Boolean,
            rating: (Int, Int) -> AsymRepository.Entry?,
            screening: (Int, Int) -> AsymScreen.Estimate?,
        ): SetupBalance? = when {
            // Equal indices go only to the balance lookup; a missing entry yields null rather than
            // Unknown, and the asymmetric sources are never queried.
            white == black -> balance(white)?.let(::Setup)
            // Order matters: the first matching source wins, so an encyclopedia pair never reaches
            // rating or screening, and screening is consulted only without a rating.
            inEncyclopedia(white, black) -> Encyclopedia
            else -> rating(white, black)?.let(::Rating)
                ?: screening(white, black)?.let(::Preliminary)
                ?: Unknown
        }
    }
}
