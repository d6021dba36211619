package app.garnerio.chess960.core

/**
 * What a move means for its sound, in the order [MoveSoundCue.of] checks them.
 */
enum class MoveSoundKind { MATE, GAME_OVER, CHECK, CAPTURE, PROMOTE, CASTLE, MOVE }
