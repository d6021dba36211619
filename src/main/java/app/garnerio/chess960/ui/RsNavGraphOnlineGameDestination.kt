/*
 * Hosts the online game screen: exit pops this entry, and analyze pushes the plain analysis route,
 * so back from analysis returns to this game.
 */
package app.garnerio.chess960.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.garnerio.chess960.ui.screens.online.OnlineGameScreen

internal class RsNavGraphOnlineGameDestination(
    private val navController: NavHostController
) {
@Composable
fun AnimatedContentScope.Content(backStackEntry: NavBackStackEntry) {
    OnlineGameScreen(
        onExit = { navController.popBackStack() },
        onAnalyze = { navController.navigate("analysis") },
    )
}
}
