package app.garnerio.chess960.ui.screens.training

import app.garnerio.chess960.ui.components.PlyViewer

// Callback that returns the viewer to the live position via [PlyViewer.onReturnToLive].
class PlyViewerOnReturnToLive(private val viewer: PlyViewer) : () -> Unit {
    /**
     * Takes no arguments and only delegates to the viewer.
     */
    override fun invoke() = viewer.onReturnToLive()
}
