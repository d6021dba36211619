/*
 * Adapts SettingsViewModel.setMoveNotation into a (NotationStyle) -> Unit value that settings
 * composables can take as a callback.
 */
package app.garnerio.chess960.ui.screens.settings

import app.garnerio.chess960.ui.components.NotationStyle

internal class MoveNotationSetter(
    private val viewModel: SettingsViewModel,
) : (NotationStyle) -> Unit {
    override fun invoke(notation: NotationStyle) {
        viewModel.setMoveNotation(notation)
    }
}
