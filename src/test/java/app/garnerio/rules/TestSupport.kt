package app.garnerio.rules

/** Plays UCI moves in order; each must be legal. */
fun GameState.playAll(vararg uci: String): GameState = uci.fold(this) { s, u -> s.play(Move.fromUci(u)) }

fun sq(s: String): Square = Square.fromAlgebraic(s)
