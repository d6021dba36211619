/*
 * Shows the course screen as a navigation destination and turns a picked day into navigation to
 * the puzzle solver, identified with a "course:" prefix, so day 3 becomes "course:3".
 */
package app.garnerio.chess960.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import app.garnerio.chess960.ui.screens.course.CourseScreen

internal class CourseRoute(
    val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        it: NavBackStackEntry,
    ) {
        // Keyed on navController so recompositions reuse one lambda.
        val onDay = remember(navController) {
            { day: Int ->
                navController.navigate(Routes.puzzleSolve("course:$day"))
            }
        }
        CourseScreen(
            onDay = onDay,
        )
    }
}
