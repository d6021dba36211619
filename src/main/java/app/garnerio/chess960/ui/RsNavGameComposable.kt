/*
 * Supplies the game destination's content, popping back to the previous screen on exit and pushing
 * the analysis route when analysis is requested.
 */
package app.garnerio.chess960.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.garnerio.chess960.ui.screens.game.GameScreen

internal fun RsNavGameComposable(navController: NavHostController): (@Composable AnimatedContentScope.(NavBackStackEntry) -> Unit) = @Composable {
    // Exit uses popBackStack rather than a route, so it returns to whichever screen opened this
    // game.
    GameScreen(
        onExit = { navController.popBackStack() },
        onAnalyze = { navController.navigate("analysis") },
    )
}
