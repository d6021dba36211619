/*
 * Wraps SettingsViewModel.setSoundPack as a (SoundPack) -> Unit callback, so a pack selector can
 * pass its choice straight through.
 */
package app.garnerio.chess960.ui.screens.settings

import app.garnerio.chess960.core.SoundPack

internal class SoundPackSetter(
    private val viewModel: SettingsViewModel,
) : (SoundPack) -> Unit {
    override fun invoke(pack: SoundPack) {
        viewModel.setSoundPack(pack)
    }
}
