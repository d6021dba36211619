package app.garnerio.chess960.engine

/**
 * What one engine request gave back: the `bestmove` ([bestMoveUci], null when there is none, the
 * engine is missing or the app is paused) and the last `info` line of PV 1 and PV 2.
 */
data class EngineResult(
    val bestMoveUci: String?,
    val info: UciInfo?,
    val secondInfo: UciInfo?,
)
