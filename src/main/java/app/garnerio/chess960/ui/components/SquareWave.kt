/*
 * Binds an epicenter, imp, cell size and force state once, so the wave strength for any square
 * becomes a plain function of that square.
 */
package app.garnerio.chess960.ui.components

import androidx.compose.runtime.MutableFloatState

import app.garnerio.rules.Square

/**
 * Per-square impact wave strength around [epicenter].
 */
internal class SquareWave(
    private val epicenter: Square,
    private val imp: Float,
    private val cell: Float,
    private val impactForce: MutableFloatState,
) : (Square) -> Float {
    /**
     * Passes the MutableFloatState itself, not its current value, so the read happens inside
     * impactWave on each call.
     */
    override fun invoke(square: Square): Float = impactWave(
        epicenter = epicenter,
        impactDistance = imp,
        cellSize = cell,
        impactForce = impactForce,
        square = square,
    )
}
