/*
 * Wraps DeepLineViewModel.onSquareTap as a (Square) -> Unit function object, forwarding each
 * tapped square unchanged.
 */
package app.garnerio.chess960.ui.screens.deepline

import app.garnerio.rules.Square

internal class DeepLineSquareTapCallback(
    private val viewModel: DeepLineViewModel,
) : (Square) -> Unit {
    override fun invoke(square: Square) {
        viewModel.onSquareTap(square)
    }
}
