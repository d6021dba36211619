/*
 * Wraps DeepLineViewModel.onDragStart as a (Square) -> Unit function object, forwarding each
 * square unchanged.
 */
package app.garnerio.chess960.ui.screens.deepline

import app.garnerio.rules.Square

internal class DeepLineDragStartCallback(
    private val viewModel: DeepLineViewModel,
) : (Square) -> Unit {
    override fun invoke(square: Square) {
        viewModel.onDragStart(square)
    }
}
