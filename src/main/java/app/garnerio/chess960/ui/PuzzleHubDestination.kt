/*
 * Shows the puzzle hub and, when the user starts, navigates to the solve route built from the
 * selected mode.
 */
package app.garnerio.chess960.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.garnerio.chess960.ui.screens.puzzles.PuzzleHubScreen

/** Hub des puzzles. */
internal class PuzzleHubDestination(private val navController: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // Whatever mode value the hub passes goes unchanged into Routes.puzzleSolve.
        PuzzleHubScreen(onStart = { mode -> navController.navigate(Routes.puzzleSolve(mode)) })
    }
}
