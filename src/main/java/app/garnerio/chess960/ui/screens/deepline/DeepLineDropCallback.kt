/*
 * Wraps DeepLineViewModel.onDrop as a two-square function object, passing origin before
 * destination.
 */
package app.garnerio.chess960.ui.screens.deepline

import app.garnerio.rules.Square

internal class DeepLineDropCallback(
    private val viewModel: DeepLineViewModel,
) : (Square, Square) -> Unit {
    override fun invoke(from: Square, to: Square) {
        viewModel.onDrop(from, to)
    }
}
