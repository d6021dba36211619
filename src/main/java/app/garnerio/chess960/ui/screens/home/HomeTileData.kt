/*
 * Bundles a home tile's Int title and subtitle, click callback, and optional nullable text
 * strings.
 */
package app.garnerio.chess960.ui.screens.home

internal data class HomeTileData(
    val title: Int,
    val subtitle: Int,
    val onClick: () -> Unit,
    val titleText: String? = null,
    val subtitleText: String? = null,
)
