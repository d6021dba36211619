package app.garnerio.chess960.ui.screens.game

import app.garnerio.rules.Square

/** A pawn move to the last rank waiting for the player to pick the new piece. */
data class PendingPromotion(val from: Square, val to: Square)
