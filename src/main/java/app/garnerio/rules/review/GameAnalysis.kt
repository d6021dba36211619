package app.garnerio.rules.review

/**
 * Разбор партии, который возвращает [GameReviewer.review].
 *
 * @property moves разбор по ходам в порядке партии.
 * @property keyMomentPly ход с наибольшей потерей, если она больше нуля; иначе null.
 * @property startFen FEN первой позиции партии.
 */
data class GameAnalysis(
    val moves: List<AnalyzedMove>,
    val keyMomentPly: Int?,
    val elapsedMs: Long,
    val startFen: String,
    val sp: Int,
)
