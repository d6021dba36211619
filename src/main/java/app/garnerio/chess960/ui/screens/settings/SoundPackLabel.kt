/*
 * Turns a SoundPack into its localized label by looking up its string resource id in the given
 * map; getValue throws if a pack has no entry.
 */
package app.garnerio.chess960.ui.screens.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import app.garnerio.chess960.core.SoundPack

internal class SoundPackLabel(
    private val packs: Map<SoundPack, Int>,
) : @Composable (SoundPack) -> String {
    @Composable
    override fun invoke(pack: SoundPack): String = stringResource(packs.getValue(pack))
}
