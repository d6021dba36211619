package app.garnerio.rules.flow

/**
 * Результат выбора; [group] — тема для диагностического UI.
 */
data class FlowPick(
    val candidate: FlowCandidate,
    /** Тема для UI из candidate.groups. */
    val group: String,
    /** Позиция из компенсационной поблажки. */
    val comfort: Boolean,
    /** Полоса рейтингов, в которой выбирали. */
    val band: IntRange,
    /** Ослабленные фильтры через пробел (`"streak-ignored rotation-ignored"`, пусто — идеальный выбор). */
    val notes: String,
)
