package app.garnerio.chess960.ui.components

import androidx.compose.runtime.MutableFloatState

import app.garnerio.rules.Square

/** Same impact wave as [SquareWaveFirst], for the second use site. */
internal class SquareWaveSecond(
    private val epicenter: Square,
    private val imp: Float,
    private val cell: Float,
    private val impactForce: MutableFloatState,
) : (Square) -> Float {
    /**
     * Arguments match SquareWaveFirst one for one, so both sites compute the same wave for the
     * same inputs.
     */
    override fun invoke(square: Square): Float = impactWave(
        epicenter = epicenter,
        impactDistance = imp,
        cellSize = cell,
        impactForce = impactForce,
        square = square,
    )
}
