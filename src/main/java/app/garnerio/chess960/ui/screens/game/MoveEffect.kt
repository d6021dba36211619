package app.garnerio.chess960.ui.screens.game

/** What a session step did, so the view model knows which cue to play. */
enum class MoveEffect { NONE, MOVE, CAPTURE, CASTLE, PROMOTE, CHECK, GAME_END, ILLEGAL }
