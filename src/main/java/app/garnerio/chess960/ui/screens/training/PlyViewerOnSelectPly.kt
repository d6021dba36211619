package app.garnerio.chess960.ui.screens.training

import app.garnerio.chess960.ui.components.PlyViewer

/** Callback that forwards a selected ply to [PlyViewer.onSelectPly]. */
class PlyViewerOnSelectPly(private val viewer: PlyViewer) : (Int) -> Unit {
    /**
     * Passes the ply number through to the viewer unchanged.
     */
    override fun invoke(ply: Int) = viewer.onSelectPly(ply)
}
