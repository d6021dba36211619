/*
 * Adapts SettingsViewModel.setKingHighlight into a (KingHighlight) -> Unit value that settings
 * composables can take as a callback.
 */
package app.garnerio.chess960.ui.screens.settings

import app.garnerio.chess960.ui.components.KingHighlight

internal class KingHighlightSetter(
    private val viewModel: SettingsViewModel,
) : (KingHighlight) -> Unit {
    override fun invoke(highlight: KingHighlight) {
        viewModel.setKingHighlight(highlight)
    }
}
