/*
 * Supplies the engine-game destination's content: exiting pops this entry to return to the screen
 * that opened it, while analysing pushes the analysis route.
 */
package app.garnerio.chess960.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.garnerio.chess960.ui.screens.enginegame.EngineGameScreen

internal fun RsNavEngineGameComposable(navController: NavHostController): (@Composable AnimatedContentScope.(NavBackStackEntry) -> Unit) = @Composable {
    // The analysis route is a plain string with no arguments, so no game data reaches the analysis
    // screen through this navigation.
    EngineGameScreen(
        onExit = { navController.popBackStack() },
        onAnalyze = { navController.navigate("analysis") },
    )
}
