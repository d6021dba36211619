package app.garnerio.rules.review

/**
 * Пороги и размер окна разбора партии, собранные в одном месте.
 */
object ReviewTuning {
    // ---- классификация ----

    /** Книга: первые N полуходов. */
    const val BOOK_PLIES: Int = 12

    /** Разрыв между лучшей и второй линией, в сантипешках, для форсированного хода. */
    const val FORCED_GAP_CP: Int = 150

    /** Brilliant: минимальная оценка, в сантипешках. */
    const val BRILLIANT_MIN_CP: Int = 30

    /** Упущенный выигрыш: порог преимущества, в сантипешках. */
    const val MISS_WIN_CP: Int = 300

    /** Материал (в сантипешках), с которого позиция относится к эндшпилю. */
    const val ENDGAME_MATERIAL_CP: Int = 1500

    // ---- движок ----

    /** MultiPV — сколько линий берём на ход. */
    const val MULTIPV: Int = 2
}
