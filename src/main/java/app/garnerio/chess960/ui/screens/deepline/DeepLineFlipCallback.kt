/*
 * Wraps DeepLineViewModel.onFlip as a no-argument function object forwarding each call.
 */
package app.garnerio.chess960.ui.screens.deepline

internal class DeepLineFlipCallback(
    private val viewModel: DeepLineViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.onFlip()
    }
}
