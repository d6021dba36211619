/*
 * Renders MorningScreen and maps its two callbacks to routes built by Routes: the daily puzzle,
 * and a game built from the Int the screen supplies.
 */
package app.garnerio.chess960.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.garnerio.chess960.ui.screens.morning.MorningScreen

internal class MorningDestination(
    private val navController: NavHostController,
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        val onPuzzle = remember(navController) {
            {
                navController.navigate(Routes.puzzleSolve("daily"))
            }
        }
        // The Int becomes the first Routes.game argument, while the other two stay fixed at 600
        // and 5 for every game started here.
        val onGame = remember(navController) {
            { sp: Int ->
                navController.navigate(Routes.game(sp, 600, 5))
            }
        }
        MorningScreen(
            onPuzzle,
            onGame,
        )
    }
}
