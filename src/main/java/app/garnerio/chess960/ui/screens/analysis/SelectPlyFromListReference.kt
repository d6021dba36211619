package app.garnerio.chess960.ui.screens.analysis

/** Bound reference keeping `MoveList`'s ply callback stable across recompositions. */
internal class SelectPlyFromListReference(private val viewModel: AnalysisViewModel) : (Int) -> Unit by viewModel::selectPly
