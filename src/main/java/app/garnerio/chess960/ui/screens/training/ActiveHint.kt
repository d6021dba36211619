package app.garnerio.chess960.ui.screens.training

import app.garnerio.rules.Move
import app.garnerio.rules.Piece

/** The hint on show: the tier's [move], the [piece] it moves and its HintExplanation [facts]. */
data class ActiveHint(
    val tier: HintTier,
    val move: Move,
    val piece: Piece,
    val facts: Map<String, String>,
)
