package app.garnerio.rules.review

/** One analyzed line from the engine. */
data class EngineLine(
    val scoreCp: Int? = null,
    val mateIn: Int? = null,
    val pv: List<String> = emptyList(),
)
