package app.garnerio.rules.review

/** Оценка позиции: лучший ход и две лучшие линии движка. */
data class PositionEval(
    /** Лучший ход в нотации UCI. */
    val bestMoveUci: String? = null,
    val best: EngineLine? = null,
    val second: EngineLine? = null,
)
