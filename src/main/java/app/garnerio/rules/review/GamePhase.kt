package app.garnerio.rules.review

/** Фаза партии. */
enum class GamePhase { OPENING, MIDDLEGAME, ENDGAME }
