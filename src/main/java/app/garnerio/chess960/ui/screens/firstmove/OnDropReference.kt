/*
 * Binds FirstMoveViewModel.onDrop to one view model as a two-square function, passing both squares
 * through in the order received.
 */
package app.garnerio.chess960.ui.screens.firstmove

import app.garnerio.rules.Square
import kotlin.jvm.internal.FunctionReferenceImpl

private class OnDropReference(receiver: FirstMoveViewModel) :
    FunctionReferenceImpl(2, receiver, FirstMoveViewModel::class.java, "onDrop", "onDrop-yPV-EgI(II)V", 0),
    (Square, Square) -> Any? {
    override fun invoke(p1: Square, p2: Square) {
        (receiver as FirstMoveViewModel).onDrop(p1, p2)
    }
}
