/*
 * Hosts the puzzle solver and leaves it by popping the back stack, which returns to the entry
 * below.
 */
package app.garnerio.chess960.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.garnerio.chess960.ui.screens.puzzles.PuzzleSolveScreen

/** Solveur de puzzles. */
internal class PuzzleSolveDestination(private val navController: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // No route is built on exit, so where the user lands depends on the existing back stack.
        PuzzleSolveScreen(onExit = { navController.popBackStack() })
    }
}
