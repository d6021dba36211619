package app.garnerio.rules.flow

/** Исход одной позиции «Течения». */
enum class FlowOutcome { FAST, SLOW, FAIL, SKIP, TIMEOUT, REVEAL }
