/*
 * Supplies the sparring destination's content, popping back to the previous screen on exit and
 * pushing the analysis route when analysis is requested.
 */
package app.garnerio.chess960.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.garnerio.chess960.ui.screens.training.SparringScreen

internal fun RsNavSparringComposable(navController: NavHostController): (@Composable AnimatedContentScope.(NavBackStackEntry) -> Unit) = @Composable {
    // Analysis is pushed on top, so leaving analysis returns to this sparring game.
    SparringScreen(
        onExit = { navController.popBackStack() },
        onAnalyze = { navController.navigate("analysis") },
    )
}
