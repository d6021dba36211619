package app.garnerio.chess960.ui.screens.analysis

/** Bound reference keeping `EvalGraph`'s ply callback stable across recompositions. */
internal class SelectPlyFromGraphReference(private val viewModel: AnalysisViewModel) : (Int) -> Unit by viewModel::selectPly
