package app.garnerio.chess960.ui.screens.home

/**
 * Events the home screen raises; resuming is the only one.
 */
sealed interface HomeEvent {
    /** The home screen resumed. */
    data object Resumed : HomeEvent
}
