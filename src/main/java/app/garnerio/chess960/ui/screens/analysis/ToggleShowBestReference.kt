package app.garnerio.chess960.ui.screens.analysis

/** Bound reference keeping `CommentPanel`'s show-best toggle stable across recompositions. */
internal class ToggleShowBestReference(private val viewModel: AnalysisViewModel) : () -> Unit by viewModel::toggleShowBest
