/*
 * Binds FirstMoveViewModel.onDragStart to one view model as a (Square) -> Any? value, forwarding
 * each square it receives.
 */
package app.garnerio.chess960.ui.screens.firstmove

import app.garnerio.rules.Square
import kotlin.jvm.internal.FunctionReferenceImpl

private class OnDragStartReference(receiver: FirstMoveViewModel) :
    FunctionReferenceImpl(1, receiver, FirstMoveViewModel::class.java, "onDragStart", "onDragStart-T4OmFhw(I)V", 0),
    (Square) -> Any? {
    override fun invoke(p1: Square) {
        (receiver as FirstMoveViewModel).onDragStart(p1)
    }
}
