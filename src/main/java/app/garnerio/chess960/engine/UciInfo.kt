package app.garnerio.chess960.engine

/**
 * One engine line from a UCI `info … score cp|mate … pv …` line. The score is from the side to
 * move's point of view, as UCI gives it; exactly one of [scoreCp] and [mateIn] is set.
 */
data class UciInfo(
    val scoreCp: Int?,
    val mateIn: Int?,
    val pv: List<String>,
)
