/*
 * Supplies the analysis destination's content, where resuming the game pushes the engine-game
 * route onto the shared navigation controller.
 */
package app.garnerio.chess960.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.garnerio.chess960.ui.screens.analysis.AnalysisScreen

internal fun RsNavAnalysisComposable(navController: NavHostController): (@Composable AnimatedContentScope.(NavBackStackEntry) -> Unit) = @Composable {
    // Each resume adds a new engine-game entry, so switching back and forth with analysis keeps
    // growing the back stack.
    AnalysisScreen(
        onResume = {
            navController.navigate("engine-game")
        },
    )
}
